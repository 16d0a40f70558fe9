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
import androidx.appcompat.app.AlertDialog;
import com.misarel.android.common.okhttp.response.AutographResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.AddMedicineActivity;
import java.io.Serializable;
import java.util.HashMap;
import android.graphics.Color;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.view.home.BrowseImageActvity;
import android.text.InputFilter;
import com.misarel.android.common.bean.PlasterResultBean;
import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.common.okhttp.response.GetAllMedicinesPesponse;
import com.misarel.android.utils.PreferenceHelper;
import com.lzy.okgo.model.HttpParams;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import com.misarel.android.widget.GridDividerDecoration;
import android.text.Html;
import java.util.Arrays;
import android.widget.AdapterView;
import com.misarel.android.database.MedicinalBeanDao;
import com.misarel.android.common.bean.MedicinalBean;
import com.misarel.android.common.okhttp.response.GetAllMedicineSecResponse;
import com.misarel.android.widget.SelectDialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.utils.ImageEngineFactory;
import com.misarel.android.view.LinearLayoutManagerWrapper;
import com.misarel.android.view.home.presentparty.MaxHeightRecyclerView;
import com.misarel.android.view.home.AutographAdapter;
import com.misarel.android.widget.addressSelector.TabooSelectDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import id.zelory.compressor.Compressor;
import java.io.File;
import java.io.IOException;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.config.AppConfig;
import com.luck.picture.lib.tools.ToastUtils;
import java.util.Iterator;
import android.Manifest;
import com.misarel.android.database.MedicinalPriceDao;
import com.misarel.android.common.okhttp.response.OrderListResponse;
import org.greenrobot.eventbus.EventBus;
import android.os.Bundle;
import com.misarel.android.event.ConsiliaRequestHelper;
import com.misarel.android.view.home.SpecificationsActivity;
import com.misarel.android.view.home.presentparty.MedicineListActivity;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen for creating a special-disease entry. It keeps the selected medicines and prescription
 * state, and recomputes the price and weight totals from the current selection.
 */

//添加专病处方

/**
 * 专病开方界面
 */

/**
 * This screen edits a prescription template: medicine type, dosage, usage and the split of the
 * service fee. Every registered click is handled by this class's onClick.
 */

/**
 * 开方页面
 */

/**
 * Form for adding a special-disease prescription. Its layout is switched by medicinal type, with
 * limits and dose options taken from prescriptionKindsList.
 */

/**
 * Handles its own view clicks, since it implements View.OnClickListener.
 */

/**
 * Screen for creating or editing a special-disease prescription or template. It handles fee
 * display, the pill estimate, evidence-image uploads and the signing dialog that submits
 * detailData2.
 */

/**
 * 添加专方/编辑专方
 */

/**
 * 添加专方
 */

/**
 * Screen for composing one special prescription ("我的专方"). It covers dosage form, supplier kind,
 * packaging code, medicine list, public flag and teacher fee. It can also delete an existing one
 * by specialId.
 */
public class AddSpecialActivity extends BaseUploadFileActivity implements View.OnClickListener {
    private LinearLayout awardLayout; // 助教
    private TextView serviceDaysTitleTv;
    private EditablePictureAdapter pictureAdapter;
    private LinearLayout publicSwitchLayout;
    private ImageView partnerLogoImage;
    private Dialog tipDialog;
    private LinearLayout llContainer;
    private LinearLayout decoctLayout;
    //当前剂型
    /**
     * In the no-medicine branch, this alone decides between liquid and plaster.
     */
    /**
     * currentMedicinalType2 follows the packaging buttons: capsule buttons set capsule and plaster
     * buttons set plaster. Dialog cancel paths read it back to restore the type list selection.
     */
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
    // 临时存储专方对象
    private SpecialDiseaseDetailResponse.DataBean detailData;
    private TextView prescriptionType;
    private LastInputEditText timesNumInput;
    private boolean isPublicLayoutVisible;
    private TextView estimateDosageType;
    //服用天数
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
    // 专方名
    //专方名称
    private EditText etName;
    private TextView doseTotal;
    private EditText amountEdit;
    private TextView decoctDecoctionQuantity;
    //膏方用量
    private EditText etUnitCount;
    private TextView totalNumText;
    private EditText amountInput;//液体量
    private TextView bhoneyName;
    private EditText capsuleDoseInput;//输入数量
    private TextView fastFoodName;
    //主治
    private EditText adviceEdit;
    private TextView decoctionPerPrice;
    private String prescriptionKind;
    private EditText unitAmountEdit;
    private TextView totalMedicineNumText;
    //用法
    private EditText etUsage; // 用法
    private TextView medicineCountTv;
    private EditText sickDescribeEdit;
    private TextView galValue;
    private PrescriptionContentAdapter prescriptionContentAdapter;
    //诊断
    private EditText diagnosisEdit; // 证候诊断
    private TextView syrupService;
    private MedicinalType selectedMedicinalType;
    //备注
    private EditText doctorRemarkEdit; // 医师备注
    private TextView tabooText;
    private ServiceSelectDialog diagnosisTypeDialog;
    //忌口
    private EditText dietEdit; // 饮食禁忌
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

    // 所有剂型数据
    private List<MedicainalTypeBean> medicinalTypeList = new ArrayList<>();
    //药房药材
    // 专方所有药材
    private List<GetAllMedicineResponse.DataBean> allMedicines = new ArrayList<>();
    //已选药材
    //选中的药品数据
    // 专方具体选择药材
    private List<GetAllMedicineResponse.DataBean> selectedMedicines = new ArrayList<>();
    /**
     * Used only through the List interface.
     */
    /**
     * Refilled from selectedMedicines on every save, then serialized into content and set as
     * prescription's list.
     */
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> prescriptionItems = new Stack<>();
    /**
     * Packaging codes written to decoctMedicine: "y"/"n" for liquid or none, "d"/"e" for the two
     * capsule buttons, and "a"/"b"/"c" for canned, sliced and liquid-extract plaster. Every button
     * that sets the code on prescription also copies it to detailData2, so the two stay equal.
     */
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescription = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    private SpecialDiseaseDetailResponse.DataBean submitDetailData = new SpecialDiseaseDetailResponse.DataBean();
    private String defaultTimes = "1";
  /**
   * Fallback single-dose and liquid amount when a type has no doseItem options.
   */
  private String defaultHoneyAmount = "200";
    private float medicineTotalPrice = 0.0f;
    //总重量
    private float totalWeight = 0.0f;
    private List<TabooBean> tabooList = new ArrayList<>();
    private List<MedicineListBean.DataBean> partnerList = new ArrayList<>();// 合作方列表数据
    private List<GetAllMedicineResponse.DataBean> searchMedicines = new ArrayList<>();
    private String[] cameraPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private List<LocalMedia> selectedMedias = new ArrayList<>();
    private ArrayList<String> picUrlList = new ArrayList<>();
    private int currentPicIndex = 0;
    /**
     * Reset to 1 on every packaging change that alters the list.
     */
    /**
     * Used as the dose count that multiplies the per-dose medicine price and the DOSE-mode fee.
     */
    private int currentPage = 1;
    private Intent callbackIntent = new Intent();
    /**
     * 0 marks a new special. initRecyclerViews seeds the image list only in that case.
     */
    /** 专病id */
    /**
     * Zero for a new special prescription, and positive when one is opened.
     */
    /**
     * 0 means no special prescription id was passed in.
     */
    //专方id
    /**
     * 0 means saving adds a new special prescription. A non-zero value is sent as the id of an
     * update.
     */
    /**
     * 0 means no existing special. The capsule A switch refuses to run when this is non-zero, and
     * the delete request sends this id.
     */
    private int specialId = 0;
  /**
   * Shared with decoctAdapter and rebuilt for plaster and liquid types, so the adapter must be
   * notified after each rebuild.
   */
  private List<PrescriptionKindsMoneyResponse.DataBean.DococtBean> decoctList = new ArrayList<>();
    /**
     * Whole yuan, truncated from the cents in detail data.
     */
    private int doctorFee = 0;
    private int awardFee = 0;
    /**
     * minAmount, maxAmount and the service-day fields persist between calls, and early returns
     * leave the previous values in place.
     */
    private int minAmount = 0;
    private int maxAmount = 0;
    /**
     * The lower bound of the day range. In template mode it also becomes treatmentNum for capsule,
     * powder, plaster and bhoney.
     */
    private int minServiceDays = 0;
    /**
     * A value of 0 turns off the day range check.
     */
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

    /**
     * When set to -1, this disables the service fee watcher.
     */
    private int decoctState = 0;
    /**
     * This is the upper bound for the special service fee. The toast text in the fee watcher
     * repeats 2999 literally, so both must change together.
     */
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
        totalPrice = 0.0f;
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
            applyMedicinalType(prescription.getHandleType());
        }
        // CEILING rounds any fraction beyond two places up, so 3.501 becomes 3.51. The rounded
        // text is parsed back into a float for totalPrice.
        totalPrice = Float.parseFloat(String.valueOf(decimal.setScale(2, RoundingMode.CEILING)));
        // This runs after totalPrice is assigned, so the views are refreshed with the new
        // rounded price.
        updatePriceDisplay();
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

    private LinearLayout contentLayout;
    private EditText doseEdit;
    private TextView typeText;
    private CheckBox awardCheckBox;
    //药费
    private TextView medicineFeeText; // 医材金额
    //总费用
    private TextView allMoney; // 总费用
    //起做量
  /**
   * Minimum order figure of the matched kind, shown in the notes. Its unit follows the type: 剂, 包
   * or 克.
   */
  private int startMake;
    private NestedScrollView scrollView;
    //茶包最大饮片量
    private int maxDailyWeight;
    private LastInputEditText treatmentNumInput;
    private String stateValue;
    //标题
    private TextView titleText;
    private float currentAllDrugWeight;
    //煎法名
    //剂型名称
    private String handleTypeName;//处方加工方式名称
    //专方服务费
    private EditText amountEdit2;
    //功能主治
    private EditText beWriteInput;
    //学生所得服务费
    private EditText awardFeeInput;
    //药房编号
    /**
     * Set from the partner picker result and used to request the handling fee.
     */
    private String areaNo;//合作方号
    /**
     * Request body sent by every save in showModifyConfirm.
     */
  /**
   * Collects the chosen handleType, handleTypeCN and decoctMedicine as the type changes.
   */
  private SpecialDiseaseDetailResponse.DataBean detailData2 = new SpecialDiseaseDetailResponse.DataBean();
    private String typeFlag = "1";
    /**
     * Per-dose medicine price in yuan; the display converts it to cents with ×100.
     */
    private float totalPrice = 0;
    //缺货药材
    private List<GetAllMedicineResponse.DataBean> allMedicines2 = new ArrayList<>();
    private List<LocalMedia> selectedMedia = new ArrayList<>();

    //图片地址
    private ArrayList<String> imagePaths = new ArrayList<String>();

    //保存处方
    private void savePrescription() {
        // Checks the form from top to bottom and stops at the first failure with a toast. Only
        // after every check passes does it send one of the save requests, sometimes behind a
        // confirmation dialog. Some plaster cases open AddMedicineActivity instead and return
        // without saving.
        if (!TextUtils.isEmpty(etName.getText().toString().trim())) {
            //保存方剂名称

            detailData2.name = etName.getText().toString().trim();
            // A "prescriptionType" extra means template mode. In that mode diagnosis, function
            // text and pharmacy number are not read, and most usage fields below become optional
            // instead of blocking the save.
            if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                if (!TextUtils.isEmpty(diagnosisEdit.getText().toString().trim())) {
                    detailData2.diagnosis = diagnosisEdit.getText().toString().trim();
                } else {
                    ToastUtils2.show("请填写专方诊断");
                    scrollView.scrollTo(0, 30);
                    return;
                }
                if (!TextUtils.isEmpty(beWriteInput.getText().toString().trim())) {
                    //功能主治
                    detailData2.bewrite = beWriteInput.getText().toString().trim();
                }
                detailData2.handleShopNo = areaNo;
            }
            //校验剂型
            if (detailData2 != null) {
                // handleTypeName is non-empty from here on, so the later equals calls on it never
                // see null. An empty name stops the save without scrolling.
                if (!TextUtils.isEmpty(handleTypeName)) {
                    // A name containing "分类", such as "未分类", passes without a handleType.
                    if (!handleTypeName.contains("分类") && detailData2.handleType == null) {
                        ToastUtils2.show("请选择剂型");
                        scrollView.scrollTo(0, 70);
                        return;
                    }
                } else {
                    ToastUtils2.show("请选择剂型");
                    return;
                }
                //处方药材
                if (selectedMedicines.size() > 0) {
                    String error = "";
                    // The stock check runs only when no "detail" extra was passed.
                    if (TextUtils.isEmpty(getIntent().getStringExtra("detail"))) {
                        // Maps pharmacy medicines by id. A duplicate id keeps the last entry.
                        Map<Integer, GetAllMedicineResponse.DataBean> tmp2 = new HashMap<>();
                        if (allMedicines != null) {
                            for (int i = 0; i < allMedicines.size(); i++) {
                                tmp2.put(allMedicines.get(i).getId(), allMedicines.get(i));
                            }
                            // Every selected medicine's flag is rewritten, so items that are back
                            // in stock lose their marking.
                            for (int i = 0; i < selectedMedicines.size(); i++) {
                                if (tmp2.get(selectedMedicines.get(i).getId()) == null) {
                                    allMedicines2.add(selectedMedicines.get(i));
                                    //标记缺货药材
                                    selectedMedicines.get(i).setSetColor(true);
                                } else {
                                    selectedMedicines.get(i).setSetColor(false);
                                }
                            }
                            // Any selected medicine missing from the pharmacy list stops the save.
                            // The marked items stay flagged for display.
                            if (allMedicines2.size() > 0) {
                                for (int i = 0; i < allMedicines2.size(); i++) {
                                    error += (allMedicines2.get(i).getName() + "\n");
                                }
                                ToastUtils2.show("部分药材缺货");
                                scrollView.scrollTo(0, 200);
                                return;
                            }
                        }
                    }

                    // The list is cleared first so that repeated saves do not stack items from
                    // earlier attempts.
                    prescriptionItems.clear();
                    for (int i = 0; i < selectedMedicines.size(); i++) {
                        ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                        listBean.setMedicineName(selectedMedicines.get(i).getName());
                        listBean.setMedicineNum(selectedMedicines.get(i).getMedicinalNum());
                        listBean.setId(selectedMedicines.get(i).getId());
                        listBean.setOverTip(selectedMedicines.get(i).getOverTip());
                        listBean.setPrice(selectedMedicines.get(i).getPrice());
                        listBean.setUnit(selectedMedicines.get(i).getUnit());
                        listBean.setKind(selectedMedicines.get(i).getKind());
                        listBean.setReverseIds(selectedMedicines.get(i).getReverseIds());
                        listBean.setOverQuatity(selectedMedicines.get(i).getOverquatity());
                        listBean.setHandle(selectedMedicines.get(i).getHandle());
                        listBean.setCnum(selectedMedicines.get(i).getCnum());
                        prescriptionItems.add(listBean);
                    }
                    detailData2.content = JsonUtils.toJson(prescriptionItems);
                    prescription.setList(prescriptionItems);

                    //成品膏方不能跟其他药材混用
                    boolean bl1 = false;
                    // This loop also overwrites each selected medicine's price and kind from the
                    // pharmacy list. prescriptionItems and content were built above from the
                    // values before this refresh.
                    for (GetAllMedicineResponse.DataBean d : selectedMedicines) {
                        for (GetAllMedicineResponse.DataBean dd : allMedicines) {
                            if (d.getId() == dd.getId()) {
                                d.setPrice(dd.getPrice());
                                d.setKind(dd.getKind());
                                if ("4".equals(d.getKind())) {
                                    // A kind "4" item fails the save whenever any other medicine
                                    // is selected, wherever it sits in the list.
                                    if (selectedMedicines.size() > 1) {
                                        ToastUtils2.show("成品膏方不能跟其他药材混用");
                                        scrollView.scrollTo(0, 1500);
                                        return;
                                    }
                                    // bl1 is true only when the whole prescription is a single
                                    // kind "4" item, and that skips the sugar checks below.
                                    bl1 = true;
                                }
                            }
                        }
                    }

                    if (prescription.getHandleType().equals(MedicinalType.plaster)) {
                        // For plaster, decoct codes "e" and "d" are treated as no packaging
                        // chosen.
                        if ("e".equals(prescription.getDecoctMedicine()) || "d".equals(prescription.getDecoctMedicine())) {
                            ToastUtils2.show("请选择膏方包装方式");
                            scrollView.scrollTo(0, 130);
                            return;
                        }
                        if (!bl1) {
                            // Codes "a" and "c" need at least one kind "1" item, which the message
                            // names as sugar or sugar substitute.
                            if ("a".equals(prescription.getDecoctMedicine()) || "c".equals(prescription.getDecoctMedicine())) {
                                boolean bl = false;
                                for (GetAllMedicineResponse.DataBean d : selectedMedicines) {
                                    if (d.getKind() != null && d.getKind().equals("1")) {
                                        bl = true;
                                    }
                                }
                                if (!bl) {
                                    ToastUtils2.show("请添加糖/代糖");
                                    scrollView.scrollTo(0, 200);
                                    return;
                                }
                            } else if ("b".equals(prescription.getDecoctMedicine())) {
                                int sugar = 0;
                                int fruit = 0;
                                int medium = 0;
                                for (GetAllMedicineResponse.DataBean d : selectedMedicines) {
                                    for (GetAllMedicineResponse.DataBean dd : allMedicines) {
                                        if (d.getId() == dd.getId()) {
                                            d.setPrice(dd.getPrice());
                                            d.setKind(dd.getKind());
                                        }
                                    }
                                    // Only kinds "1", "2" and "7" feed the sugar, fruit and medium
                                    // totals, and kinds "0" and "5" add to none of them. Every
                                    // selected medicine needs a kind here, because equals is
                                    // called on it.
                                    if (!d.getKind().equals("0") && !d.getKind().equals("5")) {
                                        if (d.getKind().equals("1")) {
                                            sugar += d.getMedicinalNum();
                                        } else if (d.getKind().equals("2")) {
                                            fruit += d.getMedicinalNum();
                                        } else if (d.getKind().equals("7")) {
                                            medium += d.getMedicinalNum();
                                        }
                                    } else {
                                        if (d.getId() == 238) {
                                            d.getMedicinalNum();
                                        } else if (d.getId() == 239) {
                                            d.getMedicinalNum();
                                        } else if (d.getId() == 1857) {
                                            d.getMedicinalNum();
                                        } else if (d.getId() == 2527) {
                                            d.getMedicinalNum();
                                        } else {
                                            d.getMedicinalNum();
                                        }
                                    }
                                }

                                // An empty timeShow, or a range containing "~", opens
                                // AddMedicineActivity and ends the save. Nothing is stored on this
                                // path.
                                if (TextUtils.isEmpty(prescription.getTimeShow()) || prescription.getTimeShow().contains("~")) {
                                    Intent intent = new Intent(mContext, AddMedicineActivity.class);
                                    if (prescription.getHandleType() == MedicinalType.plaster && prescription.getDecoctMedicine() == null) {
                                        ToastUtils2.show("请选择膏方包装方式");
                                        return;
                                    }
                                    intent.putExtra("myState", "我的专方");
                                    intent.putExtra("startMake", startMake);
                                    intent.putExtra("medicineList", (Serializable) selectedMedicines);
                                    //prescriptionRequest传的时候用来记录其中包含的数据
                                    intent.putExtra("prescriptionRequest", prescription);
                                    intent.putExtra("addType", "openToday");
                                    if (handleTypeName != null) {
                                        // "免煎颗粒" is passed on as liquid's Chinese name. Any other
                                        // name passes through unchanged.
                                        if ("免煎颗粒".equals(handleTypeName)) {
                                            intent.putExtra("MedicinalType", MedicinalType.liquid.getChName());
                                        } else {
                                            intent.putExtra("MedicinalType", handleTypeName);
                                        }
                                    }
                                    // The pharmacy number and the "药材库" source are passed only
                                    // when the title is not "编辑我的模板".
                                    if (!"编辑我的模板".equals(titleText.getText().toString().trim())) {
                                        intent.putExtra("areaNo", areaNo);
                                        intent.putExtra("particlesType", "药材库");
                                    }
                                    if (prescription.getDecoctMedicine().equals("b")) {
                                        if (!TextUtils.isEmpty(prescription.getTimeShow()))
                                            intent.putExtra("timeShow", prescription.getTimeShow());
                                        if (selectedMedicines.size() > 0) {
                                            // numG sums only kinds "0" and "5". For example, two
                                            // such items at 10 and 15 plus a kind "1" item at 30
                                            // give numG 25.
                                            int nums = 0;
                                            for (int i = 0; i < selectedMedicines.size(); i++) {
                                                if ("0".equals(selectedMedicines.get(i).getKind()) || "5".equals(selectedMedicines.get(i).getKind())) {
                                                    nums += selectedMedicines.get(i).getMedicinalNum();
                                                }
                                            }
                                            intent.putExtra("numG", nums);
                                        }
                                    }
                                    // Request code 11 tags this launch for the result callback.
                                    // The else-if branch below uses the same code.
                                    startActivityForResult(intent, 11);
                                    return;
                                } else if (!MedicineUtils.isPointInArea(Integer.parseInt(prescription.getTimeShow()), fruit, sugar, medium)) {
                                    Intent intent = new Intent(mContext, AddMedicineActivity.class);
                                    if (prescription.getHandleType().equals(MedicinalType.plaster) && prescription.getDecoctMedicine() == null) {
                                        ToastUtils2.show("请选择膏方包装方式");
                                        return;
                                    }
                                    intent.putExtra("myState", "我的专方");
                                    intent.putExtra("startMake", startMake);
                                    intent.putExtra("medicineList", (Serializable) selectedMedicines);
                                    //prescriptionRequest传的时候用来记录其中包含的数据
                                    intent.putExtra("prescriptionRequest", prescription);
                                    intent.putExtra("addType", "openToday");
                                    if (handleTypeName != null) {
                                        if ("免煎颗粒".equals(handleTypeName)) {
                                            intent.putExtra("MedicinalType", MedicinalType.liquid.getChName());
                                        } else {
                                            intent.putExtra("MedicinalType", handleTypeName);
                                        }
                                    }
                                    if (!"编辑我的模板".equals(titleText.getText().toString().trim())) {
                                        intent.putExtra("areaNo", areaNo);
                                        intent.putExtra("particlesType", "药材库");
                                    }
                                    if (prescription.getDecoctMedicine().equals("b")) {
                                        if (!TextUtils.isEmpty(prescription.getTimeShow()))
                                            intent.putExtra("timeShow", prescription.getTimeShow());
                                        if (selectedMedicines.size() > 0) {
                                            int nums = 0;
                                            for (int i = 0; i < selectedMedicines.size(); i++) {
                                                if ("0".equals(selectedMedicines.get(i).getKind()) || "5".equals(selectedMedicines.get(i).getKind())) {
                                                    nums += selectedMedicines.get(i).getMedicinalNum();
                                                }
                                            }
                                            intent.putExtra("numG", nums);
                                        }
                                    }
                                    startActivityForResult(intent, 11);
                                    return;
                                }
                            }
                        }
                    }

                    // Only types outside this list take the first branch. A null
                    // currentMedicinalType goes to the else branch, where no case matches and no
                    // usage field is read.
                    if (currentMedicinalType != null && currentMedicinalType != MedicinalType.unclassified && currentMedicinalType != MedicinalType.liquid && currentMedicinalType != MedicinalType.granules && currentMedicinalType != MedicinalType.teabag && currentMedicinalType != MedicinalType.enriched && currentMedicinalType != MedicinalType.tgranules) {
                        if (currentMedicinalType == MedicinalType.waifu) {
                            // For waifu the treatmentPerInput value is stored as treatmentNum, and
                            // treatmentPer is forced to 0. amountEdit is parsed whenever
                            // treatmentPerInput is filled, so it must then hold an integer.
                            if (!TextUtils.isEmpty(treatmentPerInput.getText().toString().trim()) && Integer.parseInt(amountEdit.getText().toString().trim()) != 0) {
                                detailData2.treatmentNum = Integer.parseInt(treatmentPerInput.getText().toString().trim());
                                detailData2.treatmentPer = 0;
                            } else {
                                // Outside template mode a missing value stops the save. In
                                // template mode the field is left unset, and the same rule repeats
                                // for the usage fields below.
                                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                    ToastUtils2.show("请填写用法用量");
                                    scrollView.scrollTo(0, 220);
                                    return;
                                }
                            }
                        } else if (currentMedicinalType == MedicinalType.bhoney) {
                            if (!TextUtils.isEmpty(doseEdit.getText().toString().trim())) {
                                detailData2.dose = doseEdit.getText().toString().trim();
                            } else {
                                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                    ToastUtils2.show("请填写用法用量");
                                    scrollView.scrollTo(0, 220);
                                    return;
                                }
                            }
                            if (!TextUtils.isEmpty(treatmentPerInput.getText().toString().trim())) {
                                detailData2.treatmentPer = Integer.parseInt(treatmentPerInput.getText().toString().trim());
                            } else {
                                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                    ToastUtils2.show("请填写用法用量");
                                    scrollView.scrollTo(0, 220);
                                    return;
                                }
                            }
                            if (!TextUtils.isEmpty(bhoneyInput.getText().toString().trim())) {
                                detailData2.everydayAgent = bhoneyInput.getText().toString().trim();
                            } else {
                                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                    ToastUtils2.show("请填写用法用量");
                                    scrollView.scrollTo(0, 220);
                                    return;
                                }
                            }
                            // The day count is optional for bhoney. An empty field or a 0 leaves
                            // treatmentNum unchanged.
                            if (!TextUtils.isEmpty(dayCountInput.getText().toString().trim()) && Integer.parseInt(dayCountInput.getText().toString().trim()) != 0) {
                                detailData2.treatmentNum = Integer.parseInt(dayCountInput.getText().toString().trim());
                            }
                        } else {
                            if (!TextUtils.isEmpty(treatmentPerInput.getText().toString().trim()) && Integer.parseInt(treatmentPerInput.getText().toString().trim()) != 0) {
                                detailData2.treatmentPer = Integer.parseInt(treatmentPerInput.getText().toString().trim());
                            } else {
                                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                    ToastUtils2.show("请填写用法用量");
                                    scrollView.scrollTo(0, 240);
                                    return;
                                }
                            }
                            //保存用量
                            if (handleTypeName.equals(MedicinalType.plaster.getChName())) {
                                // The dose source depends on the form: plaster reads etUnitCount,
                                // powder and capsule read capsuleDoseInput, and honey and wbolus
                                // read bhoneyInput. In each case 0 counts as missing.
                                if (!TextUtils.isEmpty(etUnitCount.getText().toString().trim()) && Integer.parseInt(etUnitCount.getText().toString().trim()) != 0) {
                                    detailData2.dose = etUnitCount.getText().toString().trim();
                                } else {
                                    if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                        ToastUtils2.show("请填写用法用量");
                                        scrollView.scrollTo(0, 240);
                                        return;
                                    }
                                }
                            } else if (handleTypeName.equals(MedicinalType.powder.getChName()) || handleTypeName.equals(MedicinalType.capsule.getChName())) {
                                if (!TextUtils.isEmpty(capsuleDoseInput.getText().toString().trim()) && Integer.parseInt(capsuleDoseInput.getText().toString().trim()) != 0) {
                                    detailData2.dose = capsuleDoseInput.getText().toString().trim();
                                } else {
                                    if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                        ToastUtils2.show("请填写用法用量");
                                        scrollView.scrollTo(0, 240);
                                        return;
                                    }
                                }
                            } else if (handleTypeName.equals(MedicinalType.honey.getChName()) || handleTypeName.equals(MedicinalType.wbolus.getChName())) {
                                if (!TextUtils.isEmpty(bhoneyInput.getText().toString().trim()) && Integer.parseInt(bhoneyInput.getText().toString().trim()) != 0) {
                                    detailData2.dose = bhoneyInput.getText().toString().trim();
                                } else {
                                    if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                        ToastUtils2.show("请填写用法用量");
                                        scrollView.scrollTo(0, 240);
                                        return;
                                    }
                                }
                            }
                            // In template mode, capsule, powder, plaster and bhoney take
                            // minServiceDays as treatmentNum and ignore the day count input.
                            if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType")) && (handleTypeName.equals(MedicinalType.capsule.getChName()) || handleTypeName.equals(MedicinalType.powder.getChName()) || handleTypeName.equals(MedicinalType.plaster.getChName()) || handleTypeName.equals(MedicinalType.bhoney.getChName()))) {
                                detailData2.treatmentNum = minServiceDays;
                            } else if (!TextUtils.isEmpty(dayCountInput.getText().toString().trim()) && Integer.parseInt(dayCountInput.getText().toString().trim()) != 0) {
                                //服用天数
                                detailData2.treatmentNum = Integer.parseInt(dayCountInput.getText().toString().trim());
                            } else {
                                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                    ToastUtils2.show("请填写用法用量");
                                    scrollView.scrollTo(0, 240);
                                    return;
                                }
                            }
                        }
                    } else {
                        if (currentMedicinalType == MedicinalType.liquid) {
                            if (!TextUtils.isEmpty(treatmentNumInput.getText().toString().trim()) && Integer.parseInt(treatmentNumInput.getText().toString().trim()) != 0) {
                                // Liquid needs a decoct choice once a dose count is entered.
                                // everydayAgent is fixed at "1".
                                if (TextUtils.isEmpty(prescription.getDecoctMedicine())) {
                                    ToastUtils2.show("请选择是否代煎");
                                    return;
                                }
                                detailData2.treatmentNum = Integer.parseInt(treatmentNumInput.getText().toString().trim());
                                detailData2.everydayAgent = "1";
                            } else {
                                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                    ToastUtils2.show("请填写用法用量");
                                    scrollView.scrollTo(0, 220);
                                    return;
                                }
                            }
                            if (!TextUtils.isEmpty(amountInput.getText().toString().trim()) && Integer.parseInt(amountInput.getText().toString().trim()) != 0) {
                                detailData2.dose = amountInput.getText().toString().trim();
                            } else {
                                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                    ToastUtils2.show("请填写用法用量");
                                    scrollView.scrollTo(0, 220);
                                    return;
                                }
                            }
                            if (!TextUtils.isEmpty(treatmentPerInput.getText().toString().trim()) && Integer.parseInt(treatmentPerInput.getText().toString().trim()) != 0) {
                                detailData2.treatmentPer = Integer.parseInt(treatmentPerInput.getText().toString().trim());
                            } else {
                                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                    ToastUtils2.show("请填写用法用量");
                                    scrollView.scrollTo(0, 240);
                                    return;
                                }
                            }
                        } else if (currentMedicinalType == MedicinalType.teabag) {
                            // Teabag stores only the dose count. everydayAgent, treatmentPer and
                            // dose are all set to zero.
                            if (!TextUtils.isEmpty(treatmentNumInput.getText().toString().trim()) && Integer.parseInt(treatmentNumInput.getText().toString().trim()) != 0) {
                                detailData2.treatmentNum = Integer.parseInt(treatmentNumInput.getText().toString().trim());
                                detailData2.everydayAgent = "0";
                                detailData2.treatmentPer = 0;
                                detailData2.dose = "0";
                            } else {
                                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                    ToastUtils2.show("请填写用法用量");
                                    scrollView.scrollTo(0, 220);
                                    return;
                                }
                            }
                        } else if (currentMedicinalType == MedicinalType.tgranules || currentMedicinalType == MedicinalType.ebolus || currentMedicinalType == MedicinalType.granules || currentMedicinalType == MedicinalType.enriched) {
                            if (!TextUtils.isEmpty(treatmentNumInput.getText().toString().trim()) && Integer.parseInt(treatmentNumInput.getText().toString().trim()) != 0) {
                                detailData2.treatmentNum = Integer.parseInt(treatmentNumInput.getText().toString().trim());
                                detailData2.everydayAgent = "1";
                            } else {
                                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                    ToastUtils2.show("请填写用法用量");
                                    scrollView.scrollTo(0, 220);
                                    return;
                                }
                            }
                            if (!TextUtils.isEmpty(treatmentPerInput.getText().toString().trim()) && Integer.parseInt(treatmentPerInput.getText().toString().trim()) != 0) {
                                detailData2.treatmentPer = Integer.parseInt(treatmentPerInput.getText().toString().trim());
                            } else {
                                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                    ToastUtils2.show("请填写用法用量");
                                    scrollView.scrollTo(0, 240);
                                    return;
                                }
                            }
                        }
                    }

                    //设置id
                    if (getIntent().getIntExtra("templateId", 0) != 0) {
                        // A non-zero templateId makes the request carry that id.
                        detailData2.id = getIntent().getIntExtra("templateId", 0);
                    }

                    //膏方须选择包装方式
                    if (handleTypeName.equals("膏方")) {
                        // Packaging is checked on detailData2 here, while the plaster block above
                        // checks prescription.
                        if (TextUtils.isEmpty(detailData2.decoctMedicine)) {
                            ToastUtils2.show("请选择膏方包装方式");
                            scrollView.scrollTo(0, 140);
                            return;
                        }
                    }

                    //起配量判断
                    if (!"编辑我的模板".equals(titleText.getText().toString().trim()) && !handleTypeName.equals("未分类")) {
                        // The minimum-amount checks are skipped when the title is "编辑我的模板" or the
                        // form is "未分类".
                        if (currentMedicinalType == MedicinalType.liquid) {
                            // For these forms startMake counts doses. For example, startMake 5
                            // with treatmentNum 3 shows the form name followed by "5剂起做".
                            if (detailData2.treatmentNum < startMake) {
                                ToastUtils2.show(detailData2.handleTypeCN + startMake + "剂起做");
                                scrollView.scrollTo(0, 180);
                                return;
                            }
                        } else if (currentMedicinalType == MedicinalType.granules) {
                            if (detailData2.treatmentNum < startMake) {
                                ToastUtils2.show(detailData2.handleTypeCN + startMake + "剂起做");
                                scrollView.scrollTo(0, 180);
                                return;
                            }
                        } else if (currentMedicinalType == MedicinalType.tgranules) {
                            if (detailData2.treatmentNum < startMake) {
                                ToastUtils2.show(detailData2.handleTypeCN + startMake + "剂起做");
                                scrollView.scrollTo(0, 180);
                                return;
                            }
                        } else if (currentMedicinalType == MedicinalType.teabag) {
                            if (detailData2.treatmentNum < startMake) {
                                ToastUtils2.show(detailData2.handleTypeCN + startMake + "剂起做");
                                scrollView.scrollTo(0, 180);
                                return;
                            }
                            float allDrugWeight = 0;
                            if (prescriptionItems != null && prescriptionItems.size() > 0) {
                                for (int i = 0; i < prescriptionItems.size(); i++) {
                                    allDrugWeight += prescriptionItems.get(i).getMedicineNum();
                                }
                            }
                            // A maxDailyWeight of 0 turns off the teabag weight limit.
                            if (maxDailyWeight != 0) {
                                // The summed item weight is truncated before the comparison. With
                                // maxDailyWeight 300, a total of 300.9 passes and 301.2 fails.
                                if ((int) allDrugWeight > maxDailyWeight) {
                                    ToastUtils2.show(detailData2.handleTypeCN + "最大饮片量为" + maxDailyWeight + "克");
                                    scrollView.scrollTo(0, 180);
                                    return;
                                }
                            }
                        } else if (currentMedicinalType == MedicinalType.enriched) {
                            if (detailData2.treatmentNum < startMake) {
                                ToastUtils2.show(detailData2.handleTypeCN + startMake + "剂起做");
                                scrollView.scrollTo(0, 180);
                                return;
                            }
                        } else if (handleTypeName.equals(MedicinalType.hbolus.getChName()) || handleTypeName.equals(MedicinalType.honey.getChName()) || handleTypeName.equals(MedicinalType.wbolus.getChName()) || handleTypeName.equals(MedicinalType.ebolus.getChName())) {
                            // For these forms startMake is a gram amount compared with
                            // totalWeight.
                            if (totalWeight < startMake) {
                                ToastUtils2.show(detailData2.handleTypeCN + "起始量为" + startMake + "克，目前尚未达到，请调整药材用量");
                                scrollView.scrollTo(0, 180);
                                return;
                            }
                        } else if (handleTypeName.equals(MedicinalType.plaster.getChName())) {
                            if (totalWeight < startMake) {
                                ToastUtils2.show(detailData2.handleTypeCN + "起始量为" + startMake + "克，目前尚未达到，请调整药材用量");
                                scrollView.scrollTo(0, 180);
                                return;
                            }
                        } else if (handleTypeName.equals(MedicinalType.powder.getChName())) {
                            // Powder and capsule skip the gram minimum whenever containsMaterialUnit()
                            // returns true.
                            if (!containsMaterialUnit() && totalWeight < startMake) {
                                ToastUtils2.show(detailData2.handleTypeCN + "起始量为" + startMake + "克，目前尚未达到，请调整药材用量");
                                scrollView.scrollTo(0, 180);
                                return;
                            }
                        } else if (handleTypeName.equals(MedicinalType.capsule.getChName())) {
                            if (!containsMaterialUnit() && totalWeight < startMake) {
                                ToastUtils2.show(detailData2.handleTypeCN + "起始量为" + startMake + "克，目前尚未达到，请调整药材用量");
                                scrollView.scrollTo(0, 180);
                                return;
                            }
                        } else if (handleTypeName.equals(MedicinalType.bhoney.getChName())) {
                            if (totalWeight < startMake) {
                                ToastUtils2.show(detailData2.handleTypeCN + "起始量为" + startMake + "克，目前尚未达到，请调整药材用量");
                                scrollView.scrollTo(0, 180);
                                return;
                            }
                        } else if (handleTypeName.equals(MedicinalType.waifu.getChName())) {
                            if (totalWeight < startMake) {
                                ToastUtils2.show(detailData2.handleTypeCN + "起始量为" + startMake + "克，目前尚未达到，请调整药材用量");
                                scrollView.scrollTo(0, 180);
                                return;
                            }
                        }
                        // The day range is checked only when no "detail" extra was passed, and
                        // only for these six forms.
                        if (TextUtils.isEmpty(getIntent().getStringExtra("detail"))) {
                            if (currentMedicinalType == MedicinalType.plaster || currentMedicinalType == MedicinalType.honey || currentMedicinalType == MedicinalType.wbolus || currentMedicinalType == MedicinalType.capsule || currentMedicinalType == MedicinalType.powder || currentMedicinalType == MedicinalType.bhoney) {
                                //校验服用天数范围
                                if (!TextUtils.isEmpty(dayCountInput.getText().toString().trim())) {
                                    // The day count must be an integer here, or parseInt throws.
                                    int num = Integer.parseInt(dayCountInput.getText().toString().trim());
                                    // A maxServiceDays of 0 turns off the range check.
                                    if (maxServiceDays > 0) {
                                        if (MedicinalType.wbolus != prescription.getHandleType() && MedicinalType.honey != prescription.getHandleType() && MedicinalType.bhoney != prescription.getHandleType() && MedicinalType.plaster != prescription.getHandleType()) {
                                            // Capsule and powder show one combined range message.
                                            // For example, min 7, max 30 and 40 days gives
                                            // "服用天数不能超出7~30天". With min 0 only the maximum is
                                            // shown.
                                            if (num < minServiceDays || num > maxServiceDays) {
                                                if (minServiceDays == 0) {
                                                    ToastUtils2.show("服用天数不能超出" + maxServiceDays + "天");
                                                } else {
                                                    ToastUtils2.show("服用天数不能超出" + minServiceDays + "~" + maxServiceDays + "天");
                                                }
                                                return;
                                            }
                                        } else {
                                            // wbolus, honey, bhoney and plaster get separate
                                            // messages for too short and too long.
                                            if (num < minServiceDays) {
                                                ToastUtils2.show("服用天数不能小于" + minServiceDays + "天");
                                                return;
                                            }
                                            if (num > maxServiceDays) {
                                                ToastUtils2.show("服用天数不能超出" + maxServiceDays + "天");
                                                return;
                                            }
                                        }
                                    }
                                } else {
                                    // An empty day count stops the save without any message.
                                    return;
                                }
                            }
                        }
                    }


                    //用法
                    if (!TextUtils.isEmpty(etUsage.getText().toString().trim())) {
                        // Optional text fields are written only when non-empty. Clearing one does
                        // not remove a value already set on detailData2.
                        detailData2.take = etUsage.getText().toString().trim();
                    }

                    //保存忌口
                    if (!TextUtils.isEmpty(dietEdit.getText().toString().trim())) {
                        detailData2.diet = dietEdit.getText().toString().trim();
                    }

                    //保存主治备注
                    if (!TextUtils.isEmpty(adviceEdit.getText().toString().trim())) {
                        detailData2.treatment = adviceEdit.getText().toString().trim();
                    }
                    //备注
                    if (!TextUtils.isEmpty(doctorRemarkEdit.getText().toString().trim())) {
                        detailData2.doctorRemark = doctorRemarkEdit.getText().toString().trim();
                    }

                    // Images, fees and the total price are set only outside template mode.
                    if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                        //拼接图片地址
                        String result = "";
                        if (imagePaths.size() > 0) {
                            for (int i = 0; i < imagePaths.size(); i++) {
                                // The "添加" entry is left out. Every other entry except the one at
                                // the last index gets a trailing comma.
                                if (!imagePaths.get(i).equals("添加")) {
                                    if (i != imagePaths.size() - 1) {
                                        result += (imagePaths.get(i) + ",");
                                    } else {
                                        result += imagePaths.get(i);
                                    }
                                }
                            }
                        }
                        try {
                            if (result.lastIndexOf(",") > 0) {
                                result = result.substring(0, result.lastIndexOf(","));
                            }
                            if (result.length() > 0) {
                                detailData2.images = result;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //设置药费
                        detailData2.medicinePrice = Float.parseFloat(medicineFeeText.getText().toString().replaceAll("¥", "")) * 100;

                        //设置服务费
                        if(TextUtils.isEmpty(amountEdit2.getText().toString().trim())){
                            ToastUtils2.show("请输入专方服务费");
                            return;
                        }
                        // Fees are stored as the entered or displayed amount times 100, so
                        // "¥12.50" becomes 1250.0. Each text must parse as a number, or parseFloat
                        // throws.
                        detailData2.doctorPrice = Float.parseFloat(amountEdit2.getText().toString()) * 100;
                        // The student share is required only while awardCheckBox is checked.
                        if (awardCheckBox.isChecked()) {
                            if (TextUtils.isEmpty(awardFeeInput.getText().toString().trim())) {
                                ToastUtils2.show("请输入学生所得服务费");
                                return;
                            }
                            detailData2.awardPrice = Float.parseFloat(awardFeeInput.getText().toString()) * 100;
                        }

                        //药费与服务费
                        detailData2.price = Float.parseFloat(allMoney.getText().toString().replaceAll("¥", "")) * 100;
                    }
                    List<AutographResponse.DataBean> tempList = new ArrayList<>();

                    String result1 = "";
                    String tipContent = "";
                    String result2 = "";
                    String IS_OVER_SIGN = prescription.getIs_over_sign();
                    // The exclusion and limit checks run only while IS_OVER_SIGN is empty. The
                    // single entry built here is what the sign dialog receives.
                    if (TextUtils.isEmpty(IS_OVER_SIGN) && !"2".equals(IS_OVER_SIGN)) {
                        AutographResponse.DataBean mData1 = new AutographResponse.DataBean();
                        //"1" 互斥或超量，"2" 仅超标
                        String showType = "";
                        // prescription's list was set from prescriptionItems above, so this loop
                        // reads the items built from the current selection.
                        for (int i = 0; i < prescription.getList().size(); i++) {
                            ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean1 = prescription.getList().get(i);
                            //查找互斥药材
                            if (!TextUtils.isEmpty(listBean1.getReverseIds())) {
                                // Each pair is tested only once, and only against the earlier
                                // item's reverseIds. A hit appends "A和B、" and sets showType to
                                // "1".
                                for (int j = i + 1; j < prescription.getList().size(); j++) {
                                    ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean2 = prescription.getList().get(j);
                                    // Ids are matched with a comma on each side, so reverseIds
                                    // must wrap every id, as in ",12,34,". Id 34 then matches
                                    // through ",34," while id 3 does not.
                                    String id = ",".concat(String.valueOf(listBean2.getId())).concat(",");
                                    if (listBean1.getReverseIds().contains(id)) {
                                        tipContent = tipContent.concat(listBean1.getMedicineName().concat("和").concat(listBean2.getMedicineName()).concat("、"));
                                        showType = "1";
                                    }
                                }
                            }
                            //超量药材
                            if (listBean1.getOverQuatity() > 0 && listBean1.getMedicineNum() > listBean1.getOverQuatity()) {
                                // The over-quantity check applies only when overQuatity is
                                // positive, so a limit of 0 turns it off. A hit appends the name,
                                // amount and unit followed by "、".
                                result1 = result1.concat(listBean1.getMedicineName().concat("     ").concat(String.valueOf(listBean1.getMedicineNum())).concat(listBean1.getUnit()).concat("、"));
                                showType = "1";
                            }

                            //超标药材
                            if (!MedicinalType.capsule.getChName().equals(handleTypeName) && !MedicinalType.plaster.getChName().equals(handleTypeName)
                                    && !MedicinalType.powder.getChName().equals(handleTypeName) && !MedicinalType.honey.getChName().equals(handleTypeName)
                                    && !MedicinalType.wbolus.getChName().equals(handleTypeName) && !MedicinalType.ebolus.getChName().equals(handleTypeName)
                                    && !MedicinalType.hbolus.getChName().equals(handleTypeName) && listBean1.getOverTip() > 0
                                    && listBean1.getMedicineNum() > listBean1.getOverTip()) {
                                // Over-standard is not checked for capsule, plaster, powder,
                                // honey, wbolus, ebolus and hbolus. A hit sets showType to "2"
                                // only when no "1" was set before, so "1" is never downgraded.
                                result2 = result2.concat(listBean1.getMedicineName().concat("     ").concat(String.valueOf(listBean1.getMedicineNum())).concat(listBean1.getUnit()).concat("、"));
                                if (!"1".equals(showType)) {
                                    showType = "2";
                                }
                            }
                        }

                        mData1.setIsShowType(showType);
                        mData1.setOverQuantityTip(result1);
                        mData1.setOverMedicineTip(result2);
                        mData1.setTipContent(tipContent);
                        tempList.add(mData1);
                    }

                    //无提示时直接保存
                    if (TextUtils.isEmpty(tipContent) && TextUtils.isEmpty(result1) && TextUtils.isDigitsOnly(result2)) {
                        // Reached only when no exclusion, over-quantity or over-standard text was
                        // collected. In template mode a non-zero templateId updates after
                        // confirmation; otherwise the template is added right away.
                        if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                            if (getIntent().getIntExtra("templateId", 0) != 0) {
                                DialogUtils.showAlertDialogNoCancel(mContext,
                                        "是否确认当前模板?", "确认",
                                        "取消", new DialogUtils.AlertListener() {
                                            @Override
                                            public void onConfirm(AlertDialog dialog) {
                                                getDataFromServer("https://app.example:8443/api/template/update", detailData2, BaseStringResponse.class, true, null);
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
                            } else {
                                getDataFromServer("https://app.example:8443/api/template/add", detailData2, BaseStringResponse.class, true, null);
                            }
                        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("detail"))) {
                            // A "detail" extra sends the update that skips audit, with no
                            // confirmation.
                            getDataFromServer("https://app.example:8443/api/doctor/zf/template/updateNoAudit", detailData2, BaseStringResponse.class, true, null);
                        } else {
                            // A specialId of 0 creates a new special prescription. A non-zero id
                            // updates after confirmation.
                            if (specialId == 0) {
                                // The fields are checked in the order name, diagnosis, function
                                // text, and only the first with 8 or more characters raises a
                                // warning. Confirming still saves. For example, a 9-character name
                                // warns even when the diagnosis is short.
                                if (etName.getText().toString().trim().length() >= 8) {
                                    DialogUtils.showAlertDialogNoCancel(mContext,
                                            "专方名称字数过多，可能会影响后续处方或分享海报显示?", "确认",
                                            "返回修改", new DialogUtils.AlertListener() {
                                                @Override
                                                public void onConfirm(AlertDialog dialog) {
                                                    getDataFromServer("https://app.example:8443/api/doctor/zf/template/add", detailData2, BaseStringResponse.class, true, null);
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
                                } else if (diagnosisEdit.getText().toString().trim().length() >= 8) {
                                    DialogUtils.showAlertDialogNoCancel(mContext,
                                            "诊断字数过多，可能会影响后续处方或分享海报显示?", "确认",
                                            "返回修改", new DialogUtils.AlertListener() {
                                                @Override
                                                public void onConfirm(AlertDialog dialog) {
                                                    getDataFromServer("https://app.example:8443/api/doctor/zf/template/add", detailData2, BaseStringResponse.class, true, null);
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
                                } else if (!TextUtils.isEmpty(beWriteInput.getText().toString().trim()) && beWriteInput.getText().toString().trim().length() >= 8) {
                                    DialogUtils.showAlertDialogNoCancel(mContext,
                                            "功能主治字数过多，可能会影响后续处方或分享海报显示?", "确认",
                                            "返回修改", new DialogUtils.AlertListener() {
                                                @Override
                                                public void onConfirm(AlertDialog dialog) {
                                                    getDataFromServer("https://app.example:8443/api/doctor/zf/template/add", detailData2, BaseStringResponse.class, true, null);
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
                                } else {
                                    getDataFromServer("https://app.example:8443/api/doctor/zf/template/add", detailData2, BaseStringResponse.class, true, null);
                                }
                            } else {
                                DialogUtils.showAlertDialogNoCancel(mContext,
                                        "是否确认当前专病方?", "确认",
                                        "取消", new DialogUtils.AlertListener() {
                                            @Override
                                            public void onConfirm(AlertDialog dialog) {
                                                // The id is assigned inside the confirm callback, so
                                                // cancelling leaves detailData2.id unchanged.
                                                detailData2.id = specialId;
                                                getDataFromServer("https://app.example:8443/api/doctor/zf/template/update", detailData2, BaseStringResponse.class, true, null);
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
                    } else if (TextUtils.isEmpty(tipContent) && TextUtils.isEmpty(result1) && !TextUtils.isDigitsOnly(result2)) {
                        // Only the over-standard list is filled here, because names followed by an
                        // amount and unit are never digits only. That list goes to showModifyConfirm
                        // instead of saving.
                        showModifyConfirm(result2);
                    } else {
                        // Any mutual-exclusion or over-quantity hit leads to the sign dialog
                        // rather than a save.
                        showSignDialog(tempList);
                    }
                } else {
                    ToastUtils2.show("请编辑处方药材");
                    scrollView.scrollTo(0, 200);
                }
            }

        } else {
            // The missing-name message refers to a template in template mode and to a special
            // prescription otherwise.
            if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                ToastUtils2.show("请填写专方名称");
                scrollView.scrollTo(0, 30);
            } else {
                ToastUtils2.show("请填写模板名称");
                scrollView.scrollTo(0, 30);
            }

        }
    }


    // 图片显示列表
    private EditablePictureAdapter picAdapter;

    private TextView capsuleA;
    private TextView capsuleB;
    private TextView decoctOptionC;
    private TextView decoctOptionB;
  // 煎药
  private TextView decoctOptionA;
    private TextView gaoFangType;

    private TextView uploadHintText, titleTxt;
    /**
     * Last selected type other than plaster.
     */
    // 剂型选中
    // 当前的剂型
    /**
     * This holds the type last applied by a decoct choice: liquid for y and n, plaster for a, b
     * and c. It stays null until a choice is made, and onConfirm restores the highlight from it.
     */
    private MedicinalType currentMedicinalType2;

    private View gaoFangBottom;
    private int selectedPosition = 0;
    /**
     * Set just before the delete request is sent, so it is already true when that request's
     * response arrives.
     */
    private boolean isDeleting = false;


    /**
     * The type-select listener is attached only when specialId is 0. With any other id, picking a
     * type in the adapter never reaches the handler below.
     */
    private void initListeners() {
        if (specialId == 0) {
            medicinalTypeAdapter.setListener(new MedicineTypeAdapter.OnTypeSelectListener() {
                @Override
                public void onTypeSelected(MedicinalType medicinalType) {

                    if (medicinalType == prescription.getHandleType()) {
                        return;
                    }

                    if (selectedMedicines.size() > 0) {
                        // Only with decoct code "e" does a type switch need confirmation and clear
                        // the chosen medicines. Every other code goes through switchMedicinalType
                        // with the list left as it is.
                        if ("e".equals(prescription.getDecoctMedicine())) {
                            DialogUtils.showAlertDialog(mContext, "切换后，将清空药材列表，是否继续?", "继续", "取消", new DialogUtils.AlertListener() {
                                @Override
                                public void onConfirm(AlertDialog dialog) {
                                    selectedMedicines.clear();
                                    applyMedicinalType(medicinalType);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancel(AlertDialog dialog) {
                                    // Cancelling re-selects the prescription's current type in the
                                    // adapter, so the highlighted type matches the one still in
                                    // use.
                                    medicinalTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                    dialog.dismiss();
                                }

                                @Override
                                public void onDismiss() {

                                }
                            });
                        } else {
                            switchMedicinalType(medicinalType);
                        }
                    } else {
                        // The medicine list is loaded only when the intent has no
                        // "prescriptionType" extra.
                        if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                            loadMedicineList(medicinalType);
                        }
                        applyMedicinalType(medicinalType);
                    }
                }
            });
        }
        picAdapter.setListener(new EditablePictureAdapter.PictureActionListener() {
            @Override
            public void onImageClick(int position) {

                // "添加" is a placeholder entry for the add tile, kept in imagePaths next to the
                // real image paths.
                if ("添加".equals(imagePaths.get(position))) {

                    KeyboardUtils.hideCurrentKeyboard(AddSpecialActivity.this);

                    if (AuthUtils.isRestricted(MainActivity.doctorInfo, AddSpecialActivity.this)) {
                        return;
                    }

                    // A non-empty "detail" extra makes the pictures read-only, so no new image can
                    // be added.
                    String path1 = getIntent().getStringExtra("detail");
                    if (!TextUtils.isEmpty(path1)) {
                        return;
                    }

                    getCameraPermissions();

                } else {
                    ArrayList<String> iv = new ArrayList<>();

                    iv.addAll(imagePaths);

                    // The add tile is always appended at the end, so dropping it leaves every real
                    // image at the same index and the clicked position still matches.
                    iv.remove("添加");

                    Intent intent = new Intent(mContext, BrowseImageActvity.class);
                    intent.putStringArrayListExtra("drawImgList", iv);

                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }

            @Override
            public void remove(int position) {

                // A non-empty "detail" extra also blocks removing images.
                String path1 = getIntent().getStringExtra("detail");
                if (!TextUtils.isEmpty(path1)) {
                    return;
                }

                imagePaths.remove(position);


                boolean isAdd = false;

                for (String s : imagePaths) {
                    if (s.equals("添加")) {
                        isAdd = true;
                    }
                }
                // Without an add tile the list held the maximum of 3 images. For example, removing
                // one leaves 2, so the hint shows "(2/3)" and the tile comes back at the end.
                if (!isAdd) {
                    uploadHintText.setText("请上传能说明是专方协定方的材料(" + imagePaths.size() + "/3)");
                    imagePaths.add(imagePaths.size(), "添加");
                } else {
                    // The tile is one of the entries, so it is left out of the count. For example,
                    // 2 entries means "(1/3)".
                    uploadHintText.setText("请上传能说明是专方协定方的材料(" + (imagePaths.size() - 1) + "/3)");
                }

                picAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 切换煎法
     */
    private void selectDecoctType(String type) {
        // Codes "a", "b" and "c" switch to the plaster type and "d" and "e" to capsule. Each
        // branch writes the code to both prescription and detailData2 so the two stay in step. Any
        // other code changes nothing, and a null type throws here.
        if (type.equals("a")) {
            decoctOptionA.setBackgroundResource(R.drawable.shape_login_btn);
            decoctOptionA.setTextColor(Color.WHITE);


            decoctOptionB.setBackgroundResource(R.drawable.shape_prescription_gary);
            decoctOptionB.setTextColor(mContext.getResources().getColor(R.color.black3));

            decoctOptionC.setBackgroundResource(R.drawable.shape_prescription_gary);

            // Option "a" leaves the unit count blank and lets the user set it by tapping the
            // field.
            gaoFangType.setText("克");
            etUnitCount.setText("");
            gaoFangBottom.setVisibility(View.VISIBLE);
            etUnitCount.setOnClickListener(this);

            decoctOptionC.setTextColor(mContext.getResources().getColor(R.color.black3));
            prescription.setDecoctMedicine("a");
            detailData2.decoctMedicine = "a";

            currentMedicinalType2 = MedicinalType.plaster;
        } else if (type.equals("b")) {
            decoctOptionB.setBackgroundResource(R.drawable.shape_login_btn);
            decoctOptionB.setTextColor(Color.WHITE);

            decoctOptionA.setBackgroundResource(R.drawable.shape_prescription_gary);
            decoctOptionA.setTextColor(mContext.getResources().getColor(R.color.black3));
            decoctOptionC.setBackgroundResource(R.drawable.shape_prescription_gary);
            decoctOptionC.setTextColor(mContext.getResources().getColor(R.color.black3));
            prescription.setDecoctMedicine("b");
            detailData2.decoctMedicine = "b";
            gaoFangType.setText("克");
            gaoFangBottom.setVisibility(View.VISIBLE);
            // Option "b" fixes the count at 20 grams and removes the tap handler, so the count
            // cannot be set that way.
            etUnitCount.setText("20");
            etUnitCount.setOnClickListener(null);
            currentMedicinalType2 = MedicinalType.plaster;
        } else if (type.equals("c")) {
            decoctOptionC.setBackgroundResource(R.drawable.shape_login_btn);
            decoctOptionC.setTextColor(Color.WHITE);
            // Option "c" counts in packs ("包") with a fixed count of 1 and hides gaoFangBottom.
            gaoFangType.setText("包");
            etUnitCount.setText("1");
            etUnitCount.setOnClickListener(null);
            gaoFangBottom.setVisibility(View.GONE);
            decoctOptionB.setBackgroundResource(R.drawable.shape_prescription_gary);
            decoctOptionB.setTextColor(mContext.getResources().getColor(R.color.black3));

            decoctOptionA.setBackgroundResource(R.drawable.shape_prescription_gary);
            decoctOptionA.setTextColor(mContext.getResources().getColor(R.color.black3));
            prescription.setDecoctMedicine("c");
            detailData2.decoctMedicine = "c";
            currentMedicinalType2 = MedicinalType.plaster;
        } else if (type.equals("d")) {
            // Capsule options only restyle the two capsule buttons. The decoctOption views and
            // unit fields stay as they were.
            currentMedicinalType2 = MedicinalType.capsule;
            capsuleA.setBackgroundResource(R.drawable.shape_login_btn);
            capsuleA.setTextColor(Color.WHITE);


            capsuleB.setBackgroundResource(R.drawable.shape_prescription_gary);
            capsuleB.setTextColor(mContext.getResources().getColor(R.color.black3));

            prescription.setDecoctMedicine("d");
            detailData2.decoctMedicine = "d";
        } else if (type.equals("e")) {
            currentMedicinalType2 = MedicinalType.capsule;
            capsuleB.setBackgroundResource(R.drawable.shape_login_btn);
            capsuleB.setTextColor(Color.WHITE);


            capsuleA.setBackgroundResource(R.drawable.shape_prescription_gary);
            capsuleA.setTextColor(mContext.getResources().getColor(R.color.black3));
            prescription.setDecoctMedicine("e");
            detailData2.decoctMedicine = "e";
        }
    }
    private TextView estimateDosageHint;
    private TextView estimateType;
    private TextView estimateGram;
    private TextView nameHint;
    private LinearLayout customSectionColorLayout;
    private LinearLayout gaoFangLayout;
    private IndicatorSeekBar dayProgressSeekBar; // 天数自定义进度条
    private boolean optionChecked;
    private String dosageForm;
    private int defaultMaxValue = 2999;

    /**
     * Recomputes the estimate text, the layouts shown and the service-day range for the given
     * form. Any exception, such as an empty or non-numeric field reaching Integer.parseInt or a
     * zero divisor, is swallowed by the catch below, so the display can be left half updated.
     */
    private void refreshDosageDisplay(MedicinalType medicinalType) {
        try {
            // 统计药材总量，部分药材按固定倍数计入
            int effectiveTotal = 0;
            int coupon = 0;
            for (GetAllMedicineResponse.DataBean data : selectedMedicines) {
                // These id checks run before the form check, so these four ids are weighted (×20,
                // ×25, ×15, ×15) for every form, bhoney included. Example: 10 of id 238 plus 30 of
                // another item gives 230.
                if (data.getId() == 238) {
                    effectiveTotal += data.getMedicinalNum() * 20;
                } else if (data.getId() == 239) {
                    effectiveTotal += data.getMedicinalNum() * 25;
                } else if (data.getId() == 1857) {
                    effectiveTotal += data.getMedicinalNum() * 15;
                } else if (data.getId() == 2527) {
                    effectiveTotal += data.getMedicinalNum() * 15;
                } else if (medicinalType == MedicinalType.bhoney) {
                    // For bhoney these two ids go to coupon instead of effectiveTotal and are
                    // later weighted 0.85 rather than 0.6 to 0.8.
                    if (1542 == data.getId() || 2582 == data.getId()) {

                        coupon += data.getMedicinalNum();
                        continue;
                    }
                    effectiveTotal += data.getMedicinalNum();
                } else {
                    // Outside bhoney, items counted in 粒 are left out of the gram total.
                    if (data.getUnit().equals("粒")) {
                        continue;
                    }
                    effectiveTotal += data.getMedicinalNum();
                }
            }
            // Cleared before the null check, so a null type leaves the estimate blank.
            estimateGram.setText("");
            if (null == medicinalType) {
                return;
            }
            // These forms have no yield estimate, so the bottom layout and dose hint are hidden.
            if (medicinalType == MedicinalType.liquid || medicinalType == MedicinalType.enriched
                    || medicinalType == MedicinalType.tgranules
                    || medicinalType == MedicinalType.granules || medicinalType == MedicinalType.teabag) {
                bottomLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                    dayCountInput.setText("");
                    bottomLayout.setVisibility(View.GONE);
                    customSectionColorLayout.setVisibility(View.GONE);
                    estimateDayLayout.setVisibility(View.GONE);
                    frequencyLayout.setVisibility(View.VISIBLE);
                    gaoFangLayout.setVisibility(View.GONE);
                }
                doseHintView.setVisibility(View.GONE);
            } else if (medicinalType.equals(MedicinalType.capsule)) {//胶囊
                treatmentPerInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
                //胶囊：成品剂量，默认为0.5克/粒，修改剂量，预计出品的胶囊为，（药材总量*70%-90%）/新剂量*2 ，
                estimateDosageHint.setText("(约为药材总量的70%-90%,胶囊重约0.5克/粒)");
                bottomLayout.setVisibility(View.VISIBLE);
                estimateType.setText("预计出胶囊");
                doseHintView.setVisibility(View.GONE);
                // ×2 converts grams to capsules at 0.5 g each. Example: 100 g gives 140 粒 ~ 180 粒.
                int minDosage = (int) (0.7 * effectiveTotal * 2);
                int maxDosage = (int) (0.9 * effectiveTotal * 2);
                estimateGram.setText(minDosage + "粒 ~ " + maxDosage + "粒");

                // For decoct "e" the day count comes from the count of the 粒 items in the list,
                // not from the gram estimate, and the early return skips the range logic below.
                if ("e".equals(prescription.getDecoctMedicine())) {

                    double money = 0;
                    if (selectedMedicines != null) {
                        for (GetAllMedicineResponse.DataBean data : selectedMedicines) {
                            if (data.getUnit().equals("粒")) {

                                money += data.getMedicinalNum();
                            }
                        }
                    }

                    estimateDayLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    // money is cast to int before dividing, so this is integer division by capsule
                    // dose × times per day.
                    minServiceDays = (int) money / (Integer.parseInt(capsuleDoseInput.getText().toString()) * Integer.parseInt(treatmentPerInput.getText().toString()));
                    dayCountInput.setText(minServiceDays + "");
                    // The treatment count is written back only when the prescription is not a new
                    // bean; the same rule holds in every branch below.
                    if (!prescription.isNewBean()) {

                        prescription.setTreatmentNum(minServiceDays);
                    }
                    return;
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                // An empty dose returns here and leaves minServiceDays and maxServiceDays at their
                // previous values.
                if (capsuleDoseInput.getText().toString().isEmpty()) return;
                // Integer division truncates. Example: 140 粒 with dose 2 and 3 times a day gives
                // 23 days.
                minServiceDays = minDosage / (Integer.parseInt(capsuleDoseInput.getText().toString()) * Integer.parseInt(treatmentPerInput.getText().toString()));
                maxServiceDays = maxDosage / (Integer.parseInt(capsuleDoseInput.getText().toString()) * Integer.parseInt(treatmentPerInput.getText().toString()));

                if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                    dayCountInput.setText("");
                    capsuleDoseInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
                    frequencyLayout.setVisibility(View.GONE);
                    customSectionColorLayout.setVisibility(View.GONE);
                    dayCountInput.setVisibility(View.GONE);
                    gaoFangLayout.setVisibility(View.GONE);
                    estimateDayLayout.setVisibility(View.VISIBLE);
                    nameHint.setText("," + "约用" + minServiceDays + "~" + maxServiceDays);
                    // Equal ends show one number; otherwise the field shows a "min~max" range.
                    if (minServiceDays == maxServiceDays) {

                        dayCountInput.setText(maxServiceDays + "");
                    } else {

                        dayCountInput.setText(minServiceDays + "~" + maxServiceDays);
                    }
                    if (!prescription.isNewBean()) {

                        prescription.setTreatmentNum(minServiceDays);
                    }
                }

            } else if (medicinalType == MedicinalType.powder) {//粉末
                treatmentPerInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
//                粉剂：默认7折，修改剂量，预计出粉：0.7*药材总量/新剂量
                estimateType.setText("预计出粉");
                bottomLayout.setVisibility(View.VISIBLE);
                estimateDosageHint.setText("(约为药材总量的70%-90%)");
                doseHintView.setVisibility(View.GONE);
                // Example: 100 g gives 70 g ~ 90 g. Days are grams / dose / times per day,
                // truncated at each division.
                int minGram = (int) (effectiveTotal * 0.7);
                int maxGram = (int) (effectiveTotal * 0.9);
                estimateGram.setText(minGram + "克 ~ " + maxGram + "克");
                if (capsuleDoseInput.getText().toString().isEmpty()) return;
                minServiceDays = minGram / Integer.parseInt(capsuleDoseInput.getText().toString()) / Integer.parseInt(treatmentPerInput.getText().toString());
                maxServiceDays = maxGram / Integer.parseInt(capsuleDoseInput.getText().toString()) / Integer.parseInt(treatmentPerInput.getText().toString());
                if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                    dayCountInput.setText("");
                    dayCountInput.setVisibility(View.GONE);
                    capsuleDoseInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});

                    frequencyLayout.setVisibility(View.GONE);
                    customSectionColorLayout.setVisibility(View.GONE);
                    gaoFangLayout.setVisibility(View.GONE);
                    estimateDayLayout.setVisibility(View.VISIBLE);
                    estimateDosageHint.setText("(约为药材总量的70%-90%)");
                    estimateGram.setText(minGram + "克 ~ " + maxGram + "克");
                    nameHint.setText("," + "约用" + minServiceDays + "~" + maxServiceDays);
                    if (minServiceDays == maxServiceDays) {

                        dayCountInput.setText(maxServiceDays + "");
                    } else {

                        dayCountInput.setText(minServiceDays + "~" + maxServiceDays);
                    }
                    if (!prescription.isNewBean()) {

                        prescription.setTreatmentNum(minServiceDays);
                    }
                }

            } else if (medicinalType == MedicinalType.waifu) {//外敷
                treatmentPerInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                estimateType.setText("预计出品");
                bottomLayout.setVisibility(View.VISIBLE);
                estimateDosageHint.setText("(约为药材总量的70%-90%)");
                doseHintView.setVisibility(View.GONE);
                // The external form shows only a 70% to 90% gram estimate; no service days are
                // derived.
                estimateGram.setText((int) (effectiveTotal * 0.7) + "克 ~ " + (int) (effectiveTotal * 0.9) + "克");
                calculateMedicineTotals();

            } else if (medicinalType == MedicinalType.plaster) {//膏方
                // total is weighted 0.15 to 0.3 below, while otherTotal is added whole. With
                // decoct "b", kinds 7, 2 and 1 count in neither sum, and neither does kind 6. Kind
                // 0, 5 or null counts unless its unit is "ml".
                int total = 0;
                int otherTotal = 0;
                for (GetAllMedicineResponse.DataBean data : selectedMedicines) {
                    if (data.getId() == 238) {
                        total += data.getMedicinalNum() * 20;
                    } else if (data.getId() == 239) {
                        total += data.getMedicinalNum() * 25;
                    } else if (data.getId() == 1857) {
                        total += data.getMedicinalNum() * 15;
                    } else if (data.getId() == 2527) {
                        total += data.getMedicinalNum() * 15;
                    } else if (data.getKind() != null && !data.getKind().equals("0") && !data.getKind().equals("5")) {
                        if ("b".equals(prescription.getDecoctMedicine()) && data.getKind().equals("3")) {
                            total += data.getMedicinalNum();
                        } else if ("b".equals(prescription.getDecoctMedicine()) && data.getKind().equals("7")) {
                            // The value is read and discarded, so these kinds add nothing.
                            data.getMedicinalNum();
                        } else if ("b".equals(prescription.getDecoctMedicine()) && data.getKind().equals("2")) {
                            data.getMedicinalNum();
                        } else if ("b".equals(prescription.getDecoctMedicine()) && data.getKind().equals("1")) {
                            data.getMedicinalNum();
                        } else if (!"6".equals(data.getKind())) {
                            otherTotal += data.getMedicinalNum();
                        }
                    } else if ("b".equals(prescription.getDecoctMedicine())) {
                        if (!"ml".equals(data.getUnit())) {
                            total += data.getMedicinalNum();
                        }
                    } else {

                        total += data.getMedicinalNum();
                    }
                }
//                膏方：默认膏方*0.3+（辅料+佩饰）
                treatmentPerInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
                estimateType.setText("预计出膏");
                bottomLayout.setVisibility(View.VISIBLE);
                // With decoct "b" the amount is fixed at timeShow. If timeShow is empty, or the
                // util returns null, min and max keep their earlier values.
                if ("granules".equals(dosageForm)) {//颗粒剂型
                    if ("b".equals(prescription.getDecoctMedicine())) {
                        if (!TextUtils.isEmpty(prescription.getTimeShow())) {
                            minAmount = Integer.parseInt(prescription.getTimeShow());
                            maxAmount = Integer.parseInt(prescription.getTimeShow());
                        }
                        bottomLayout.setVisibility(View.GONE);
                    } else {
                        PlasterResultBean plasterResultBean = MedicineUtils.calculatePlasterResult(selectedMedicines, "膏方", prescription.getDecoctMedicine());
                        if (plasterResultBean != null) {
                            minAmount = plasterResultBean.minRealOint;
                            maxAmount = plasterResultBean.maxRealOint;
                        }
                    }
                } else {

                    if ("b".equals(prescription.getDecoctMedicine())) {
                        if (!TextUtils.isEmpty(prescription.getTimeShow())) {
                            minAmount = Integer.parseInt(prescription.getTimeShow());
                            maxAmount = Integer.parseInt(prescription.getTimeShow());
                        }
                        bottomLayout.setVisibility(View.GONE);
                    } else {
                        // Example: total 1000 and otherTotal 200 give 350 g ~ 500 g.
                        minAmount = (int) (total * 0.15 + otherTotal);
                        maxAmount = (int) (total * 0.3 + otherTotal);
                    }
                }

                // A zero minimum shows only the maximum.
                if (minAmount == 0) {

                    estimateGram.setText(maxAmount + "克");
                } else {
                    estimateGram.setText(minAmount + "克 ~ " + maxAmount + "克");
                }
                // With no unit count, only decoct "b" can still derive days; the other cases clear
                // the hint and stop.
                if (etUnitCount.getText().toString().isEmpty()) {
                    if (prescription.getDecoctMedicine().equals("b")) {
                        if (TextUtils.isEmpty(treatmentPerInput.getText().toString())) return;
                        int pre = Integer.parseInt(treatmentPerInput.getText().toString());
                        minServiceDays = minAmount / pre;
                        maxServiceDays = maxAmount / pre;
                    } else {
                        estimateDosageHint.setText("");
                    }
                    return;
                }

                int dosage = 0;
                if (prescription.getDecoctMedicine() != null) {


                    // Decoct "c" always divides by 20 and ignores etUnitCount.
                    if (prescription.getDecoctMedicine().equals("c")) {
                        dosage = 20;
                        estimateDosageHint.setText("");
                    } else {
                        dosage = Integer.parseInt(etUnitCount.getText().toString());
                        estimateDosageHint.setText("");
                    }
                } else {
                    dosage = Integer.parseInt(etUnitCount.getText().toString());
                    estimateDosageHint.setText("");
                }


                if (TextUtils.isEmpty(treatmentPerInput.getText().toString())) return;
                int pre = Integer.parseInt(treatmentPerInput.getText().toString());
                if ("b".equals(prescription.getDecoctMedicine())) {

                    minServiceDays = minAmount / pre;
                    maxServiceDays = maxAmount / pre;
                } else {

                    // Example: 350 g, dosage 10 and 2 times a day give 17 days. Decoct "b" skips
                    // the dosage division.
                    minServiceDays = minAmount / dosage / pre;
                    maxServiceDays = maxAmount / dosage / pre;
                }
                if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                    dayCountInput.setText("");
                    dayCountInput.setVisibility(View.GONE);
                    frequencyLayout.setVisibility(View.GONE);
                    customSectionColorLayout.setVisibility(View.GONE);
                    estimateDayLayout.setVisibility(View.VISIBLE);
                    gaoFangLayout.setVisibility(View.VISIBLE);
                    // With a zero minimum, the maximum alone is shown and stored as the treatment
                    // count.
                    if (minServiceDays == 0) {

                        dayCountInput.setText(maxServiceDays + "");
                        nameHint.setText("," + "约用" + maxServiceDays);
                        if (!prescription.isNewBean()) {
                            prescription.setTreatmentNum(maxServiceDays);
                        }
                    } else if (minServiceDays == maxServiceDays) {

                        dayCountInput.setText(maxServiceDays + "");
                    } else {

                        dayCountInput.setText(minServiceDays + "~" + maxServiceDays);
                    }

                    // A non-zero minimum overwrites the hint with the range and stores the
                    // minimum.
                    if (minServiceDays != 0) {
                        nameHint.setText("," + "约用" + minServiceDays + "~" + maxServiceDays);
                        if (!prescription.isNewBean()) {

                            prescription.setTreatmentNum(minServiceDays);
                        }
                    }


                }
            } else if (medicinalType == MedicinalType.bhoney) {//蜂蜜丸

                treatmentPerInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
                // 预计出丸：药材总量*0.6~0.8 + 特殊药材*0.85，舍去小数
                estimateType.setText("预计出丸");
                estimateDosageHint.setText("");
                // String-built BigDecimals keep 0.6, 0.8 and 0.85 exact before ROUND_DOWN drops
                // the fraction. Example: effectiveTotal 500 and coupon 100 give 385 and 485 before
                // MedicineUtils.roundDownToTen.
                BigDecimal tDecimal = new BigDecimal("0.0");
                BigDecimal maxDecmal = new BigDecimal("0.0");
                BigDecimal totalDecmal = new BigDecimal(String.valueOf(effectiveTotal));
                BigDecimal couponDecmal = new BigDecimal(String.valueOf(coupon));
                BigDecimal total = tDecimal.add(totalDecmal.multiply(new BigDecimal("0.6")))
                        .add(couponDecmal.multiply(new BigDecimal("0.85"))).setScale(0, BigDecimal.ROUND_DOWN);
                BigDecimal maxTotal = maxDecmal.add(totalDecmal.multiply(new BigDecimal("0.8")))
                        .add(couponDecmal.multiply(new BigDecimal("0.85"))).setScale(0, BigDecimal.ROUND_DOWN);
                //最后在进行改变
                int finalTotal = MedicineUtils.roundDownToTen((int) Float.parseFloat(String.valueOf(total)));
                int finalMax = MedicineUtils.roundDownToTen((int) Float.parseFloat(String.valueOf(maxTotal)));
                estimateGram.setText(finalTotal + "克-" + finalMax + "克");
                doseHintView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(doseEdit.getText().toString().trim())) {
                    int doseInt = Integer.parseInt(doseEdit.getText().toString().trim());
                    // Days are grams / pill dose / (times per day × bhoneyInput). They update only
                    // when all three fields are filled.
                    int totalDD = finalTotal / doseInt;
                    int maxTotalDD = finalMax / doseInt;
                    if (!TextUtils.isEmpty(treatmentPerInput.getText().toString().trim()) && !TextUtils.isEmpty(bhoneyInput.getText().toString().trim())) {

                        totalDD = totalDD / (Integer.parseInt(treatmentPerInput.getText().toString().trim()) * Integer.parseInt(bhoneyInput.getText().toString().trim()));
                        maxTotalDD = maxTotalDD / (Integer.parseInt(treatmentPerInput.getText().toString().trim()) * Integer.parseInt(bhoneyInput.getText().toString().trim()));

                        minServiceDays = totalDD;
                        maxServiceDays = maxTotalDD;
                    }
                }

            } else if (medicinalType == MedicinalType.honey || medicinalType == MedicinalType.wbolus || medicinalType == MedicinalType.ebolus || medicinalType == MedicinalType.hbolus) {//蜂蜜丸
                treatmentPerInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
                estimateType.setText("预计出丸");
                estimateDosageHint.setText("(约为药材总量的80%)");
                estimateGram.setText((int) (effectiveTotal * 0.8) + "克");
                doseHintView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                // The method returns only when both fields are empty. If just one is empty,
                // parseInt throws and the catch ends the method.
                if (treatmentPerInput.getText().toString().equals("") && TextUtils.isEmpty(treatmentPerInput.getText().toString()) && bhoneyInput.getText().toString().equals("") && TextUtils.isEmpty(bhoneyInput.getText().toString())) {
                    return;
                }

                // Example: 500 g with bhoneyInput 3 and 2 times a day gives 400 / 6 = 66.67,
                // stored as 66.
                double dayCount = 0.8 * effectiveTotal / (Integer.parseInt(bhoneyInput.getText().toString()) * Integer.parseInt(treatmentPerInput.getText().toString()));
                maxServiceDays = (int) dayCount;

                if (medicinalType == MedicinalType.honey || medicinalType == MedicinalType.wbolus) {
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                        // The five ticks are 50%, 75%, 100%, 125% and 150% of dayCount. Example:
                        // 66.67 gives 33, 50, 66, 83 and 100 days.
                        int halfDays = (int) (dayCount * 0.5);
                        int threeQuarterDays = (int) (dayCount * 0.75);
                        int quarterMoreDays = (int) (dayCount * 1.25);
                        int halfMoreDays = (int) (dayCount * 1.5);
                        String[] sss = new String[]{halfDays + "天", threeQuarterDays + "天", maxServiceDays + "天", quarterMoreDays + "天", halfMoreDays + "天"};
                        dayProgressSeekBar.customTickTexts(sss);
                        // With no stored count, the bar starts on the middle tick and sugar is set
                        // to "c" on both beans.
                        if (prescription.getTreatmentNum() == 0) {

                            dayProgressSeekBar.setProgress(50);
                            prescription.setIsAddSugar("c");
                            detailData2.isAddSugar = "c";
                        } else {
                            // A stored count that matches none of the ticks is reset to the middle
                            // tick with sugar "c".
                            boolean isctZ = prescription.getTreatmentNum() != halfDays && prescription.getTreatmentNum() != threeQuarterDays && prescription.getTreatmentNum() != maxServiceDays && prescription.getTreatmentNum() != quarterMoreDays && prescription.getTreatmentNum() != halfMoreDays;

                            if (isctZ) {
                                prescription.setTreatmentNum(maxServiceDays);
                                prescription.setIsAddSugar("c");
                                detailData2.isAddSugar = "c";
                            }

                            int sugarProgress = 0;

                            // Sugar letters a to e map to progress 0 to 100 in steps of 25. An
                            // unknown letter applies 50 without moving the bar.
                            if ("a".equals(prescription.getIsAddSugar())) {//糖添加比例

                                sugarProgress = 0;
                                dayProgressSeekBar.setProgress(0);
                            } else if ("b".equals(prescription.getIsAddSugar())) {

                                sugarProgress = 25;
                                dayProgressSeekBar.setProgress(25);
                            } else if ("c".equals(prescription.getIsAddSugar())) {

                                sugarProgress = 50;
                                dayProgressSeekBar.setProgress(50);
                            } else if ("d".equals(prescription.getIsAddSugar())) {

                                sugarProgress = 75;
                                dayProgressSeekBar.setProgress(75);
                            } else if ("e".equals(prescription.getIsAddSugar())) {

                                sugarProgress = 100;
                                dayProgressSeekBar.setProgress(100);
                            } else {
                                sugarProgress = 50;
                            }
                            applySugarRatio(sugarProgress);
                            // This return skips the dayCountInput update below.
                            return;
                        }
                    }
                } else {

                    // The ebolus and hbolus forms hide this layout, but the next block shows it
                    // again when prescriptionType is present.
                    customSectionColorLayout.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                    customSectionColorLayout.setVisibility(View.VISIBLE);

                    dayCountInput.setText(maxServiceDays + "");
                }
            } else {
                // Any other form hides the estimate, day and plaster layouts.
                gaoFangLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                estimateDayLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {

        }
    }
    private LinearLayout layoutPublicSwitch;
    private TextView studentFeeTip;
    private CheckBox cbMedicationPublic;
    private ImageView clearImage;
    private ImageView specificationsImage;
    private TextView hintText;
    private TextView submitButton;//提交
    private TextView editButton;
    private TextView decoctYesBtn;
    private TextView decoctNoBtn;
    private TextView commitClose;
    private TextView adapterDivider;
    private TextView teacherFeeText; // 老师金额
    private TextView granulesButton;
    private TextView granules;
    private MedicinalType currentMedicinalTypeUnusedGuard;
    private ServiceSelectDialog dialogHelper;
    private TextView editText; //编辑

    /**
     * 根据医生所选的分类加载药品列表
     */
    private void loadMedicineList(MedicinalType medicinalType) {
        // When the title reads "编辑我的模板", the medicine list is never reloaded here.
        if (!"编辑我的模板".equals(titleText.getText().toString().trim())) {
            // A request is only sent when the old or the new type is granules. Switching between
            // two other types keeps the current list. kind is "granules" only when the new type's
            // Chinese name is "免煎颗粒".
            if (currentMedicinalType == MedicinalType.granules && medicinalType != MedicinalType.granules) {
                HttpParams params = new HttpParams();
                if ("免煎颗粒".equals(medicinalType.getChName())) {
                    params.put("kind", "granules");
                } else {
                    params.put("kind", "medicine");
                }
                params.put("token", StoragePaths.authToken);
                getDataFromServer("https://app.example:8443/api/medicinal/partners", params, MedicineListBean.class, true, null);
            } else if (currentMedicinalType == MedicinalType.granules || medicinalType == MedicinalType.granules) {
                HttpParams params = new HttpParams();
                if ("免煎颗粒".equals(medicinalType.getChName())) {
                    params.put("kind", "granules");
                } else {
                    params.put("kind", "medicine");
                }
                params.put("token", StoragePaths.authToken);
                getDataFromServer("https://app.example:8443/api/medicinal/partners", params, MedicineListBean.class, true, null);
            }
        }
    }

    /**
     * 加载指定门店默认价格策略
     */
    private void loadDefaultPrices() {
        // 已认证的医生带上本地缓存的价格版本号
        long version = MainActivity.doctorInfo == null ? 0 : MainActivity.doctorInfo.getStatusX() == null ? 0 : "已认证".equals(MainActivity.doctorInfo.getStatusX().getChName()) && PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + areaNo, 0L) != null && PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + areaNo, 0L) != "" ? ((Long) PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + areaNo, 0L)) : 0;
        // version is 0 unless doctorInfo and its status are present and the status name is "已认证".
        // In that case it is the cached value stored under "party_new_medicine_box" + work number
        // + areaNo, with 0 as the default.
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("areaNo", MainActivity.doctorInfo.getCurrenWorkNo());
        params.put("shopNo", areaNo);
        params.put("version", version);
        getDataFromServer("https://app.example:8443/api/medicinalPrice/v2/default", params, GetAllMedicinesPesponse.class, true, null);
    }

    /**
     *  初始化页面之后，需要通过页面元素的监听事件，获取页面的信息并且设置处方信息
     */
    private void bindListeners() {
        this.granulesButton.setOnClickListener(this);
        this.granules.setOnClickListener(this);
        this.commitClose.setOnClickListener(this);
        this.editText.setOnClickListener(this);
        this.capsuleA.setOnClickListener(this);
        this.capsuleB.setOnClickListener(this);
        this.decoctOptionC.setOnClickListener(this);
        this.decoctOptionB.setOnClickListener(this);
        this.decoctOptionA.setOnClickListener(this);
        this.clearImage.setOnClickListener(this);
        this.etUsage.setOnClickListener(this);
        this.dietEdit.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
        amountEdit.setOnClickListener(this);
        etUnitCount.setOnClickListener(this);
        bhoneyInput.setOnClickListener(this);
        decoctYesBtn.setOnClickListener(this);
        decoctNoBtn.setOnClickListener(this);
        adapterDivider.setOnClickListener(this);
        specificationsImage.setOnClickListener(this);
        awardCheckBox.setOnClickListener(this);
        cbMedicationPublic.setOnClickListener(this);
        layoutPublicSwitch.setOnClickListener(this);

        doseEdit.setOnClickListener(this);
        amountEdit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //专方服务费输入框
                if (!TextUtils.isEmpty(s.toString())) {
                    // A value of -1 in either field stops all fee handling, so doctorFee keeps its
                    // old value and the price is not refreshed.
                    if (decoctState == -1 || maxDosage == -1) {
                        return;
                    }
                    // Text that is not a whole number, or is too large for an int, parses to 0
                    // here and is cleared exactly as a typed zero would be.
                    int doctorFeeInt = 0;
                    try {
                        doctorFeeInt = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                    }
                    if (doctorFeeInt == 0) {
                        amountEdit2.setText("");
                        // doctorFee still holds the previous value at this point, because a zero
                        // entry never overwrites it.
                        if (doctorFee < awardFee) {
                            awardFeeInput.setText("");//学生服务费输入框
                            teacherFeeText.setText("¥" + ("0.00"));//老师服务费
                        }
                    } else {
                        // Values above maxDosage are cut back to it. The setText call fires this
                        // watcher again with the capped text, so typing 3500 ends with the field
                        // showing 2999 and doctorFee at 2999.
                        if (doctorFeeInt > maxDosage) {
                            ToastUtils2.show("专方服务费不能超过2999");
                            amountEdit2.setText(String.valueOf(maxDosage));
                            amountEdit2.setSelection(String.valueOf(maxDosage).length());
                            doctorFee = maxDosage;
                        } else {
                            doctorFee = Integer.parseInt(s.toString());
                        }
                        // The student fee may never exceed the doctor fee. Clearing awardFeeInput
                        // runs its own watcher, which resets awardFee to 0. Otherwise the teacher
                        // fee is the difference, e.g. 100 - 30 shows "¥70".
                        if (doctorFee < awardFee) {
                            awardFeeInput.setText("");//学生服务费输入框
                            teacherFeeText.setText("¥" + ("0.00"));//老师服务费
                        } else if (awardFee != 0) {
                            teacherFeeText.setText("¥" + (doctorFee - awardFee));
                        }

                        editButton.setVisibility(View.VISIBLE);
                        updatePriceDisplay();
                    }
                } else {
                    // An empty field means no service fee, so the edit button is hidden and the
                    // price is recomputed with doctorFee at 0.
                    doctorFee = 0;
                    editButton.setVisibility(View.GONE);
                    updatePriceDisplay();
                }


            }
        });

        awardFeeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //学生服务费输入框

                if (!TextUtils.isEmpty(s.toString())) {
                    // A student fee is only accepted once a positive doctor fee exists. Clearing
                    // the field re-enters this watcher with empty text, which zeroes awardFee and
                    // hides the tip.
                    if (doctorFee <= 0) {
                        awardFeeInput.setText("");
                        ToastUtils2.show("请先输入专方服务费");
                        return;
                    }
                    if (Integer.parseInt(s.toString()) == 0) {
                        awardFeeInput.setText("");
                        teacherFeeText.setText("¥" + (doctorFee));
                        return;
                    }
                    // The student fee is capped at the doctor fee. With doctorFee 100, typing 150
                    // sets the field to 100, awardFee to 100 and the teacher fee to "¥0.00". The
                    // re-fired watcher then takes the else branch and shows "¥0".
                    if (Integer.parseInt(s.toString()) > doctorFee) {
                        ToastUtils2.show("学生服务费不能超过专方服务费");
                        awardFee = doctorFee;
                        awardFeeInput.setText(String.valueOf(doctorFee));
                        awardFeeInput.setSelection(awardFeeInput.getText().toString().trim().length());
                        teacherFeeText.setText("¥" + ("0.00"));
                    } else {
                        awardFee = Integer.parseInt(s.toString());
                        teacherFeeText.setText("¥" + (doctorFee - Integer.parseInt(s.toString())));
                    }
                    studentFeeTip.setVisibility(View.VISIBLE);
                } else {
                    awardFee = 0;
                    teacherFeeText.setText("¥" + (doctorFee));
                    studentFeeTip.setVisibility(View.GONE);
                }


            }
        });

        // This moves the cursor to the end of any text already present before the watcher is
        // attached.
        this.treatmentNumInput.setSelection(this.treatmentNumInput.getText().toString().length());
        this.treatmentNumInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    // currentPage follows the treatment count and feeds updatePriceDisplay. An
                    // empty field leaves the previous count in place.
                    currentPage = Integer.parseInt(s.toString());
                    updatePriceDisplay();

                }
            }
        });

        this.dayProgressSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // applySugarRatio runs before the day text is parsed. If the tick text is null or
                // empty, the substring call throws, the exception is swallowed, and the ratio
                // stays applied while dayCountInput is left unchanged.
                try {
                    applySugarRatio(seekParams.seekBar.getProgress());
                    String tickText = seekParams.tickText;
                    // 去掉刻度文字的最后一个字符（单位）
                    String dayText = tickText.substring(0, tickText.length() - 1);
                    dayCountInput.setText(dayText);
                } catch (Exception e) {

                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            }
        });


        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    refreshDosageDisplay(prescription.getHandleType());
                    // The dosage display refreshes on every edit, but the price is only recomputed
                    // when the decoction method is "免煎颗粒". Both inner branches do the same thing.
                    if ("免煎颗粒".equals(handleTypeName)) {
                        if (!TextUtils.isEmpty(s.toString())) {
                            updatePriceDisplay();
                        } else {
                            updatePriceDisplay();
                        }
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        treatmentPerInput.addTextChangedListener(textWatcher);

        this.capsuleDoseInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    refreshDosageDisplay(prescription.getHandleType());
                } catch (Exception e) {

                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        this.etName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    if (!(s.toString().length() > 0)) {
                        submitButton.setEnabled(false);
                        submitButton.setBackgroundResource(R.drawable.shape_bg_gray_status);
                    } else {
                        // Submit becomes enabled only when there is a name and at least one
                        // selected medicine. With a name but no medicines, the button keeps
                        // whatever state it already had.
                        if (selectedMedicines.size() > 0) {
                            submitButton.setEnabled(true);
                            submitButton.setBackgroundResource(R.drawable.shape_home_status);
                        }
                    }
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.shape_bg_gray_status);
                }


            }
        });
    }

    /**
     * The usage choices are shown in list order, and the chosen text replaces whatever is in
     * etUsage.
     */
    private void showMedicineTypeDialog() {
        List<String> meclist = new ArrayList<>(5);
        meclist.add("饭前一小时服用");
        meclist.add("饭后一小时服用");
        meclist.add("空腹服用");
        meclist.add("晨起服用");
        meclist.add("自定义");
        this.dialogHelper = new ServiceSelectDialog((Activity) mContext, R.style.transparentFrameWindowStyle, new ServiceSelectDialog.DialogResultListener() {
            @Override
            public void onValueSelected(String value) {
                AddSpecialActivity.this.etUsage.setText(value);
            }
        }, meclist, "外", "");
    }

    private RecyclerView medicineTypeRecyclerView;
    private PrescriptionContentAdapter medicineAdapter;
    private RecyclerView picRecyclerView;
    //切换比例
    /**
     * Multiplier from entered quantity to granule weight, used only for the granule form.
     */
    private float changeRatio;
    private TextView infoTextView;
    private TextView hintTextView;

    /**
     * medicineRecyclerView, decoctRecyclerView, picRecyclerView, treatmentNumInput and
     * treatmentPerInput are not looked up here. They must already be bound, or their first use
     * throws NullPointerException. Only the medicine type list is found inside this method.
     */
    private void initRecyclerViews() {
        medicineTypeRecyclerView = findViewById(R.id.rcy_medicine_type);
        medicineTypeRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        medicineTypeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        medicinalTypeAdapter = new MedicineTypeAdapter(medicinalTypeList, null, "yes");
        medicineTypeRecyclerView.setAdapter(medicinalTypeAdapter);

        medicineRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        // With nested scrolling off, this list does not scroll on its own inside its scrolling
        // parent.
        medicineRecyclerView.setNestedScrollingEnabled(false);
        // Any medicines held before this call are discarded. The adapter below is built on this
        // new list.
        selectedMedicines = new ArrayList<>();
        medicineAdapter = new PrescriptionContentAdapter(AddSpecialActivity.this, selectedMedicines);
        medicineRecyclerView.setAdapter(medicineAdapter);
        // addItemDecoration adds one more divider on every call, so this method should run only
        // once per activity.
        medicineRecyclerView.addItemDecoration(new GridDividerDecoration(mContext));
        medicineRecyclerView.setItemAnimator(new DefaultItemAnimator());

        decoctRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        decoctRecyclerView.setItemAnimator(new DefaultItemAnimator());
        decoctAdapter = new DecoctAdapter(decoctList);
        decoctRecyclerView.setAdapter(decoctAdapter);
        decoctAdapter.setListener(new DecoctAdapter.OnDecoctSelectListener() {
            @Override
            public void onDecoctSelected(int position) {

                // 1. 判断是否点击了已经选中的项 (点击重复项不进行任何处理)
                // 逻辑：如果当前 prescription 的锅底不为空，且点击的列表项 decoct 与 prescription 中的值相同
                if (!TextUtils.isEmpty(prescription.getDecoctMedicine()) &&
                        decoctList.get(position).getDecoct().equals(prescription.getDecoctMedicine())) {
                    // A second click on the code already stored on the prescription returns before
                    // anything is cleared. The check is skipped while the prescription has no code
                    // yet. Once it has one, the clicked item's getDecoct() must not be null, or
                    // equals throws.
                    return;
                }
                // 2. 重置所有状态，准备选中新的项
                for (int i = 0; i < decoctList.size(); i++) {
                    // Every item is deselected before the branch below. With medicines chosen, a
                    // code other than y, n, a, b or c leaves all items unselected and the adapter
                    // unrefreshed. The dialog's onConfirm path does the same.
                    decoctList.get(i).setSelect(false);
                }

                // 3. 如果已经有药材，需要进行切换确认
                if (selectedMedicines.size() > 0) {
                    // 3.1 直接切换为液体类型
                    if ("y".equals(decoctList.get(position).getDecoct())) {
                        // y and n both map to liquid and switch at once, with no dialog, even
                        // though medicines are already chosen. Only the codes a, b and c ask
                        // first.
                        prescription.setDecoctMedicine("y");
                        detailData2.decoctMedicine = "y";
                        decoctList.get(position).setSelect(true);
                        decoctAdapter.notifyDataSetChanged();
                        applyMedicinalType(MedicinalType.liquid);
                        currentMedicinalType2 = MedicinalType.liquid;
                        updatePriceDisplay();

                    } else if ("n".equals(decoctList.get(position).getDecoct())) {
                        prescription.setDecoctMedicine("n");
                        detailData2.decoctMedicine = "n";
                        decoctList.get(position).setSelect(true);
                        decoctAdapter.notifyDataSetChanged();
                        applyMedicinalType(MedicinalType.liquid);
                        currentMedicinalType2 = MedicinalType.liquid;
                        updatePriceDisplay();

                    } else if ("a".equals(decoctList.get(position).getDecoct())) {

                        // The a, b and c blocks differ only in the dialog title. A change to one
                        // of them needs the same change in the other two.
                        DialogUtils.showAlertDialog(mContext, "是否切换至罐装膏", "不切换", "切换", new DialogUtils.AlertListener() {
                            // onConfirm never switches. It puts the type highlight back on
                            // currentMedicinalType2, re-applying that type unless it is plaster.
                            // When currentMedicinalType2 is null, it uses the prescription's
                            // handle type instead. The decoct selection cleared above is not
                            // restored here; only onCancel moves to plaster.
                            @Override
                            public void onConfirm(AlertDialog dialog) {
                                if (currentMedicinalType2 != null) {
                                    medicinalTypeAdapter.setSelectedName(currentMedicinalType2.getChName());

                                    if (!currentMedicinalType2.equals(MedicinalType.plaster)) {
                                        applyMedicinalType(currentMedicinalType2);
                                    }
                                } else {

                                    if (prescription.getHandleType() != null) {
                                        medicinalTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                    }
                                }
                                dialog.dismiss();
                            }

                            // onCancel carries out the switch. It marks the clicked item, stores
                            // its code on the prescription and its display name on detailData2,
                            // and applies plaster. It then opens AddMedicineActivity with the
                            // current medicines and prescription.
                            @Override
                            public void onCancel(AlertDialog dialog) {

                                decoctList.get(position).setSelect(true);
                                decoctAdapter.notifyDataSetChanged();
                                prescription.setDecoctMedicine(decoctList.get(position).getDecoct());
                                applyMedicinalType(MedicinalType.plaster);
                                detailData2.decoctMedicine = decoctList.get(position).getDecoctCN();
                                currentMedicinalType2 = MedicinalType.plaster;
                                MedicinalType medicinalTypIe = MedicinalType.plaster;
                                selectDecoctType(prescription.getDecoctMedicine());
                                handleTypeName = medicinalTypIe.getChName(); // 更新处理方式名称
                                // The page goes back to 1, and the course inputs and time text are
                                // cleared. The prescription passed on below therefore carries an
                                // empty time text.
                                currentPage = 1;
                                treatmentNumInput.setText("");
                                treatmentPerInput.setText("");
                                prescription.setTimeShow("");
                                Intent intent = new Intent(mContext, AddMedicineActivity.class);
                                // The packaging code is checked only when the handle type equals
                                // plaster. If it is null or anything other than a, b or c, a toast
                                // is shown and the method returns before startActivityForResult
                                // and dialog.dismiss(). The state changes above are already made
                                // by then. A null handle type throws here.
                                if (prescription.getHandleType().equals(medicinalTypIe)) {
                                    if (prescription.getDecoctMedicine() == null) {
                                        ToastUtils2.show("请选择膏方包装方式");
                                        return;
                                    }
                                    if (prescription.getDecoctMedicine().equals("a") || prescription.getDecoctMedicine().equals("b") || prescription.getDecoctMedicine().equals("c")) {
                                        intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());

                                    } else {
                                        ToastUtils2.show("请选择膏方包装方式");
                                        return;
                                    }
                                }
                                intent.putExtra("startMake", startMake);
                                intent.putExtra("addType", "openToday");
                                intent.putExtra("myState", "我的专方");
                                intent.putExtra("particlesType", "药材库");
                                intent.putExtra("areaNo", areaNo);
                                // This cast holds only while selectedMedicines is an ArrayList, as
                                // created in initRecyclerViews. Any other List type assigned to
                                // the field would throw ClassCastException here.
                                intent.putExtra("medicineList", (Serializable) selectedMedicines);
                                intent.putExtra("prescriptionRequest", prescription);
                                // putExtra with an existing key replaces the earlier value, so
                                // "addType" stays "openToday".
                                intent.putExtra("addType", "openToday");
                                intent.putExtra("MedicinalType", medicinalTypIe.getChName());
                                // kind and changeRatio are sent only for the granules dosage form.
                                if ("granules".equals(dosageForm)) {
                                    intent.putExtra("kind", "granules");
                                    intent.putExtra("changeRatio", changeRatio);
                                }
                                // The result comes back to onActivityResult with request code 11.
                                startActivityForResult(intent, 11);
                                dialog.dismiss();

                            }

                            @Override
                            public void onDismiss() {
                                // 点击外部或返回键，不做特殊处理，对话框直接关闭
                            }
                        });
                    } else if ("b".equals(decoctList.get(position).getDecoct())) {
                        DialogUtils.showAlertDialog(mContext, "是否切换至切片膏", "不切换", "切换", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(AlertDialog dialog) {
                                if (currentMedicinalType2 != null) {
                                    medicinalTypeAdapter.setSelectedName(currentMedicinalType2.getChName());

                                    if (!currentMedicinalType2.equals(MedicinalType.plaster)) {
                                        applyMedicinalType(currentMedicinalType2);
                                    }
                                } else {
                                    if (prescription.getHandleType() != null) {
                                        medicinalTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                    }
                                }
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(AlertDialog dialog) {

                                decoctList.get(position).setSelect(true);
                                decoctAdapter.notifyDataSetChanged();
                                prescription.setDecoctMedicine(decoctList.get(position).getDecoct());
                                applyMedicinalType(MedicinalType.plaster);
                                detailData2.decoctMedicine = decoctList.get(position).getDecoctCN();
                                currentMedicinalType2 = MedicinalType.plaster;
                                MedicinalType medicinalTypIe = MedicinalType.plaster;
                                selectDecoctType(prescription.getDecoctMedicine());
                                handleTypeName = medicinalTypIe.getChName(); // 更新处理方式名称
                                currentPage = 1;
                                treatmentNumInput.setText("");
                                treatmentPerInput.setText("");
                                prescription.setTimeShow("");
                                Intent intent = new Intent(mContext, AddMedicineActivity.class);
                                if (prescription.getHandleType().equals(medicinalTypIe)) {
                                    if (prescription.getDecoctMedicine() == null) {
                                        ToastUtils2.show("请选择膏方包装方式");
                                        return;
                                    }
                                    if (prescription.getDecoctMedicine().equals("a") || prescription.getDecoctMedicine().equals("b") || prescription.getDecoctMedicine().equals("c")) {
                                        intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                                    } else {
                                        ToastUtils2.show("请选择膏方包装方式");
                                        return;
                                    }
                                }
                                intent.putExtra("startMake", startMake);
                                intent.putExtra("addType", "openToday");
                                intent.putExtra("myState", "我的专方");
                                intent.putExtra("particlesType", "药材库");
                                intent.putExtra("areaNo", areaNo);
                                intent.putExtra("medicineList", (Serializable) selectedMedicines);
                                intent.putExtra("prescriptionRequest", prescription);
                                intent.putExtra("addType", "openToday");
                                intent.putExtra("MedicinalType", medicinalTypIe.getChName());
                                if ("granules".equals(dosageForm)) {
                                    intent.putExtra("kind", "granules");
                                    intent.putExtra("changeRatio", changeRatio);
                                }
                                startActivityForResult(intent, 11);
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {
                                // 点击外部或返回键，不做特殊处理，对话框直接关闭
                            }
                        });
                    } else if ("c".equals(decoctList.get(position).getDecoct())) {

                        DialogUtils.showAlertDialog(mContext, "是否切换至流浸膏", "不切换", "切换", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(AlertDialog dialog) {
                                if (currentMedicinalType2 != null) {
                                    medicinalTypeAdapter.setSelectedName(currentMedicinalType2.getChName());

                                    if (!currentMedicinalType2.equals(MedicinalType.plaster)) {
                                        applyMedicinalType(currentMedicinalType2);
                                    }
                                } else {
                                    if (prescription.getHandleType() != null) {
                                        medicinalTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                    }
                                }
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(AlertDialog dialog) {
                                decoctList.get(position).setSelect(true);
                                decoctAdapter.notifyDataSetChanged();
                                prescription.setDecoctMedicine(decoctList.get(position).getDecoct());
                                applyMedicinalType(MedicinalType.plaster);
                                detailData2.decoctMedicine = decoctList.get(position).getDecoctCN();
                                currentMedicinalType2 = MedicinalType.plaster;
                                MedicinalType medicinalTypIe = MedicinalType.plaster;
                                selectDecoctType(prescription.getDecoctMedicine());
                                handleTypeName = medicinalTypIe.getChName(); // 更新处理方式名称
                                currentPage = 1;
                                treatmentNumInput.setText("");
                                treatmentPerInput.setText("");
                                prescription.setTimeShow("");
                                Intent intent = new Intent(mContext, AddMedicineActivity.class);
                                if (prescription.getHandleType().equals(medicinalTypIe)) {
                                    if (prescription.getDecoctMedicine() == null) {
                                        ToastUtils2.show("请选择膏方包装方式");
                                        return;
                                    }
                                    if (prescription.getDecoctMedicine().equals("a") || prescription.getDecoctMedicine().equals("b") || prescription.getDecoctMedicine().equals("c")) {
                                        intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                                    } else {
                                        ToastUtils2.show("请选择膏方包装方式");
                                        return;
                                    }
                                }
                                intent.putExtra("startMake", startMake);
                                intent.putExtra("addType", "openToday");
                                intent.putExtra("myState", "我的专方");
                                intent.putExtra("particlesType", "药材库");
                                intent.putExtra("areaNo", areaNo);
                                intent.putExtra("medicineList", (Serializable) selectedMedicines);
                                intent.putExtra("prescriptionRequest", prescription);
                                intent.putExtra("addType", "openToday");
                                intent.putExtra("MedicinalType", medicinalTypIe.getChName());
                                if ("granules".equals(dosageForm)) {
                                    intent.putExtra("kind", "granules");
                                    intent.putExtra("changeRatio", changeRatio);
                                }
                                startActivityForResult(intent, 11);
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {
                                // 点击外部或返回键，不做特殊处理，对话框直接关闭
                            }
                        });

                    }

                } else {
                    // 还没有药材时直接切换
                    if (MedicinalType.liquid == currentMedicinalType) {
                        decoctList.get(position).setSelect(true);
                        decoctAdapter.notifyDataSetChanged();
                        prescription.setDecoctMedicine(decoctList.get(position).getDecoct());
                        detailData2.decoctMedicine = decoctList.get(position).getDecoct();
                        applyMedicinalType(MedicinalType.liquid);
                        currentMedicinalType2 = MedicinalType.liquid;
                    } else {
                        decoctList.get(position).setSelect(true);
                        decoctAdapter.notifyDataSetChanged();
                        prescription.setDecoctMedicine(decoctList.get(position).getDecoct());
                        applyMedicinalType(MedicinalType.plaster);
                        detailData2.decoctMedicine = decoctList.get(position).getDecoct();
                        currentMedicinalType2 = MedicinalType.plaster;
                    }
                }
            }

        });

        // specialId 0 means no existing special is loaded. In that case imagePaths is replaced by
        // a list holding the single string "添加" before the picture adapter is built. For any other
        // id, the list is passed on as it is.
        if (specialId == 0) {
            imagePaths = new ArrayList<>();
            imagePaths.add("添加");
        }

        picRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        picRecyclerView.setItemAnimator(new DefaultItemAnimator());
        picAdapter = new EditablePictureAdapter(imagePaths);
        picAdapter.setPlaceholder("隐藏文字");

        picRecyclerView.setAdapter(picAdapter);


        // Listeners are attached only after every adapter above exists.
        initListeners();


    }

    /**
     * 切换剂型
     */
    private void switchMedicinalType(MedicinalType medicinalType) {
        // A first selection and any switch to plaster apply at once. Reselecting plaster while the
        // prescription is already plaster also reapplies directly. Every other switch goes through
        // the confirmation dialog.
        if (currentMedicinalType2 == null) {
            applyMedicinalType(medicinalType);
        } else if (currentMedicinalType2 != null && prescription.getHandleType() == MedicinalType.plaster && currentMedicinalType2 == medicinalType) {
            applyMedicinalType(medicinalType);
        } else if (medicinalType.equals(MedicinalType.plaster)) {
            applyMedicinalType(medicinalType);
        } else {
            DialogUtils.showAlertDialog(mContext,
                    "是否切换至" + medicinalType.getChName(),
                    "不切换",
                    "切换",
                    new DialogUtils.AlertListener() {
                        @Override
                        public void onConfirm(AlertDialog dialog) {
                            // This callback does not switch. It puts the adapter's highlight back
                            // on the prescription's current handle type, so the list matches the
                            // form that is still in force.
                            medicinalTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(AlertDialog dialog) {
                            // The switch happens on this callback. It resets the page and clears
                            // both treatment inputs, then reopens medicine selection for the new
                            // type.
                            applyMedicinalType(medicinalType);
                            handleTypeName = medicinalType.getChName();
                            currentPage = 1;
                            treatmentNumInput.setText("");
                            treatmentPerInput.setText("");

                            Intent intent2 = new Intent(mContext, AddMedicineActivity.class);
                            intent2.putExtra("myState", "我的专方");
                            // For tea bags, maxDailyWeight is sent in the "startMake" extra
                            // instead of startMake.
                            if (medicinalType.getChName().equals("茶包")) {
                                intent2.putExtra("startMake", maxDailyWeight);
                            } else {
                                intent2.putExtra("startMake", startMake);
                            }
                            intent2.putExtra("particlesType", "药材库");
                            intent2.putExtra("areaNo", areaNo);
                            intent2.putExtra("medicineList", (Serializable) selectedMedicines);
                            intent2.putExtra("prescriptionRequest", prescription);
                            intent2.putExtra("addType", "openToday");
                            intent2.putExtra("MedicinalType", medicinalType.getChName());
                            // changeRatio is passed only when the dosage form is granules.
                            if ("granules".equals(dosageForm)) {
                                intent2.putExtra("kind", "granules");
                                intent2.putExtra("changeRatio", changeRatio);
                            }
                            // The result comes back under request code 11.
                            startActivityForResult(intent2, 11);

                            dialog.dismiss();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    }
            );
        }

    }

    /**
     * 根据处方内容填充药材列表，并计算总价和总重量
     */
    private void fillPrescriptionMedicines() {
        if (prescription != null && prescription.getContent() != null) {
            selectedMedicines.clear();
            prescriptionItems.clear();
            // The parsed items only have their kind overwritten when an entry in allMedicines has
            // the same id. Unmatched items keep the kind from the JSON. If allMedicines holds an
            // id twice, the later entry wins.
            prescriptionItems.addAll(JsonUtils.fromJsonList(prescription.getContent(), ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean.class));
            for (int i = 0; i < allMedicines.size(); i++) {
                for (int j = 0; j < prescriptionItems.size(); j++) {
                    if (prescriptionItems.get(j).getId() == allMedicines.get(i).getId()) {
                        prescriptionItems.get(j).setKind(allMedicines.get(i).getKind());
                    }
                }
            }
            for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean dataBean : prescriptionItems) {
                GetAllMedicineResponse.DataBean bean = new GetAllMedicineResponse.DataBean();
                bean.setName(dataBean.getMedicineName());
                bean.setMedicinalNum(dataBean.getMedicineNum());
                bean.setId(dataBean.getId());
                bean.setOverTip(dataBean.getOverTip());
                bean.setPrice(dataBean.getPrice());
                bean.setUnit(dataBean.getUnit());
                bean.setKind(dataBean.getKind());
                bean.setHandle(dataBean.getHandle());
                bean.setReverseIds(dataBean.getReverseIds());
                bean.setOverquatity(dataBean.getOverQuatity());
                bean.setHandle(dataBean.getHandle());
                selectedMedicines.add(bean);
            }
            if (selectedMedicines.size() > 0) {
                medicineRecyclerView.setVisibility(View.VISIBLE);
                medicineAdapter.notifyDataSetChanged();
                // Prices and amounts go through their string forms into BigDecimal, so the sum is
                // exact until the single float conversion at the end.
                BigDecimal totalPriceDecimal = new BigDecimal("0.00");
                for (GetAllMedicineResponse.DataBean medicine : selectedMedicines) {
                    totalPriceDecimal = totalPriceDecimal.add(new BigDecimal(String.valueOf(medicine.getPrice())).multiply(new BigDecimal(String.valueOf(medicine.getMedicinalNum()))));
                    // For these four ids, weight is the amount times a fixed factor. For example,
                    // 3 of id 238 adds 3 × 20 = 60. Items whose unit is "粒" add nothing. All other
                    // items add their amount as is.
                    if (medicine.getId() == 238) {
                        totalWeight += medicine.getMedicinalNum() * 20.0F;
                    } else if (medicine.getId() == 239) {
                        totalWeight += medicine.getMedicinalNum() * 25.0F;
                    } else if (medicine.getId() == 1857) {
                        totalWeight += medicine.getMedicinalNum() * 15.0F;
                    } else if (medicine.getId() == 2527) {
                        totalWeight += medicine.getMedicinalNum() * 15.0F;
                    } else if (!medicine.getUnit().equals("粒")) {
                        totalWeight += medicine.getMedicinalNum();
                    }
                    // If any one item carries "2", the whole prescription is flagged. Nothing here
                    // sets the flag back.
                    if ("2".equals(medicine.getIs_over_sign())) {
                        prescription.setIs_over_sign("2");
                    }
                }
                totalPrice = Float.parseFloat(String.valueOf(totalPriceDecimal));
            }
            // This only marks matching types as selected. Selections already on the list are left
            // as they are.
            for (int i = 0; i < medicinalTypeList.size(); i++) {
                if (medicinalTypeList.get(i).getMedicinalType().getChName().equals(prescription.getHandleTypeCN())) {
                    medicinalTypeList.get(i).setSelect(true);
                }
            }
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.shape_home_status);
            medicinalTypeAdapter.notifyDataSetChanged();
            // Runs last, after the list and adapters are filled, so the type is applied to the
            // loaded medicines.
            applyMedicinalType(prescription.getHandleType());
        }
    }


    private void getCameraPermissions() {
        if (permissionHelper == null) {
            // These static texts are set only on the first call, before the helper is constructed.
            StoragePaths.cachedAccount = "使用相机、相册功能：";
            StoragePaths.cachedName = "为了您能够使用App中的开方时上传症状图片、上传您的真实头像、分享，以及使用拍照开方功能";
            permissionHelper = new PermissionHelper(this);
        }
        permissionHelper.requestPermission("获取相机、读写权限便于拍照和选择照片", new PermissionHelper.PermissionCallback() {
            @Override
            public void doAfterGrand(String... permission) {
                showChoosePicDialog();
            }

            // A denial does nothing, so the picture dialog only opens after a grant.
            @Override
            public void doAfterDenied(String... permission) {

            }
        }, cameraPermissions);
    }
    private EditText costEdit;
    private TextView logoThree;
  private TextView packUnitLabel;
  private EditText singleDoseInput;
  private LinearLayout decoctLayout2;
  private TextView dayLabel;
  private TextView ciTitle;
    private TextView mlText;//单位
  private LinearLayout capsuleLayout;
  private TextView everydayTitle;
  private TextView totalLabel;
  private TextView packageLabel;
  private TextView noteView;
  private TextView numCi;
  private TextView packLabel;
  private TextView packTipView;
  private LinearLayout extraLayout;
  private LinearLayout layoutFlagEntry;
    /**
     * Filled from the server; each entry holds a handle type and a comma-separated doseItem list.
     */
    private List<PrescriptionKindsMoneyResponse.DataBean> prescriptionKindsList;//各加工方式的用量选项

  /**
   * Reconfigures labels, visible inputs, notes and prescription fields for the given medicinal
   * type. A null type leaves everything unchanged. Every branch both shows and hides views, so one
   * call fully replaces the layout left by the previous type.
   */
  private void applyMedicinalType(MedicinalType type) {
    if (type == null) {
      return;
    }
    // currentMedicinalType2 remembers the last type other than plaster, so it is left unchanged
    // when plaster is chosen.
    if (type != MedicinalType.plaster) {
      currentMedicinalType2 = type;
    }
    handleTypeName = type.getChName();
    currentMedicinalType = type;
    nameHint.setText(",约用");
    dayLabel.setText("天");

    // A non-empty "prescriptionType" extra switches the form to a mode where handleType comes
    // straight from the type. In that mode startMake is not refreshed from the kinds list.
    if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
      layoutFlagEntry.setVisibility(View.GONE);
      // "不分类" means no handling type: handleType becomes null and the decoction, packaging and
      // capsule sections are hidden.
      if (type.getChName().equals("不分类")) {
        detailData2.handleType = null;
        // 无类型则不显示代煎
        decoctLayout.setVisibility(View.GONE);
        llContainer.setVisibility(View.GONE);
        capsuleLayout.setVisibility(View.GONE);
        noteView.setVisibility(View.GONE);
      } else {
        detailData2.handleType = type.toString();
      }
      decoctRecyclerView.setVisibility(View.GONE);
    } else {
      // Without the prescriptionType extra, the per-type limits come from the first kinds entry
      // with the same handle type. If no entry matches, startMake and the detailData2 type fields
      // keep their earlier values.
      if (prescriptionKindsList != null && prescriptionKindsList.size() > 0) {
        for (int i = 0; i < prescriptionKindsList.size(); i++) {
          // 茶包
          if (MedicinalType.teabag == type) {
            if (prescriptionKindsList.get(i).getHandleType() == MedicinalType.teabag) {
              startMake = prescriptionKindsList.get(i).getStartMake();
              maxDailyWeight = prescriptionKindsList.get(i).getMaxMake();
              detailData2.handleType = prescriptionKindsList.get(i).getHandleType().toString();
              detailData2.handleTypeCN = prescriptionKindsList.get(i).getHandleTypeCN();
              handleTypeName = type.getChName();
              break;
            }
          } else if (prescriptionKindsList.get(i).getHandleType() == type) {
            startMake = prescriptionKindsList.get(i).getStartMake();
            detailData2.handleType = prescriptionKindsList.get(i).getHandleType().toString();
            detailData2.handleTypeCN = prescriptionKindsList.get(i).getHandleTypeCN();
            handleTypeName = type.getChName();
            break;
          }
        }
      }
    }
    // The pill input is cleared on every type change, so a count typed for one pill type is never
    // reused for another.
    bhoneyInput.setText("");
    prescription.setHandleType(type);

    if (type == MedicinalType.liquid) {
      estimateDayLayout.setVisibility(View.GONE);
      mlText.setVisibility(View.VISIBLE);
      ciTitle.setVisibility(View.VISIBLE);
      amountInput.setVisibility(View.VISIBLE);
      packageLabel.setText("剂");
      treatmentPerInput.setEnabled(true);
      treatmentPerInput.setFocusable(true);
      treatmentPerInput.setFocusableInTouchMode(true);
      treatmentPerInput.setOnClickListener(null);
      if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
        bottomLayout.setVisibility(View.GONE);
        decoctLayout.setVisibility(View.VISIBLE);
        if (detailData != null) {
          // Decoction defaults to "n" unless detailData says "y"; a null or any other value counts
          // as no. The choice is written to prescription and detailData2 together so both agree.
          if ("y".equals(detailData.decoctMedicine)) {
            decoctYesBtn.setBackgroundResource(R.drawable.shape_login_btn);
            decoctYesBtn.setTextColor(Color.WHITE);
            decoctNoBtn.setBackgroundResource(R.drawable.shape_prescription_gary);
            decoctNoBtn.setTextColor(mContext.getResources().getColor(R.color.black3));
            prescription.setLiquidFlag(true);
            prescription.setDecoctMedicine("y");
            detailData2.decoctMedicine = "y";
          } else {
            decoctNoBtn.setBackgroundResource(R.drawable.shape_login_btn);
            decoctNoBtn.setTextColor(Color.WHITE);
            decoctYesBtn.setBackgroundResource(R.drawable.shape_prescription_gary);
            decoctYesBtn.setTextColor(mContext.getResources().getColor(R.color.black3));
            prescription.setLiquidFlag(false);
            prescription.setDecoctMedicine("n");
            detailData2.decoctMedicine = "n";
          }
        }
      }
      // startMake is embedded in an HTML note with a highlighted span. With startMake 3 this reads
      // "...开克数,3剂起做".
      String s = "注：按<font color=\"#1677FF\">单剂用量</font>开克数," + startMake + "剂起做";
      noteView.setText(Html.fromHtml(s));

      mlText.setText("ml.");
      numCi.setText("次");
      totalLabel.setText("共");
      singleDoseInput.setVisibility(View.GONE);
      everydayTitle.setText("每剂");
      frequencyLayout.setVisibility(View.VISIBLE);
      decoctLayout2.setVisibility(View.VISIBLE);
      quantityLayout.setVisibility(View.VISIBLE);
      amountEdit.setText(defaultTimes);
      extraLayout.setVisibility(View.GONE);
    } else if (type == MedicinalType.granules
            || type == MedicinalType.tgranules
            || type == MedicinalType.enriched) {
      decoctLayout.setVisibility(View.GONE);
      estimateDayLayout.setVisibility(View.GONE);
      if (type == MedicinalType.granules) {// 颗粒剂
        mlText.setVisibility(View.GONE);
        ciTitle.setVisibility(View.GONE);
        amountInput.setVisibility(View.GONE);
      } else {
        amountInput.setVisibility(View.VISIBLE);
        ciTitle.setVisibility(View.VISIBLE);
        mlText.setVisibility(View.VISIBLE);
      }
      packageLabel.setText("剂");
      totalLabel.setText("共");
      treatmentPerInput.setEnabled(true);
      treatmentPerInput.setFocusable(true);
      treatmentPerInput.setFocusableInTouchMode(true);
      treatmentPerInput.setOnClickListener(null);
      if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
        bottomLayout.setVisibility(View.GONE);
      }
      // Decoction fields are cleared so a liquid yes/no choice does not carry over to granule
      // types.
      prescription.setDecoctMedicine("");
      prescription.setDecoctMedicineCN("");
      String s = "注：按<font color=\"#1677FF\">单剂用量</font>开克数," + startMake + "剂起做";
      noteView.setText(Html.fromHtml(s));

      mlText.setText("ml.");
      numCi.setVisibility(View.VISIBLE);
      numCi.setText("次");
      singleDoseInput.setVisibility(View.GONE);
      everydayTitle.setText("每剂");
      frequencyLayout.setVisibility(View.VISIBLE);
      quantityLayout.setVisibility(View.VISIBLE);
      decoctLayout2.setVisibility(View.VISIBLE);
      amountEdit.setText(defaultTimes);
      doseHintView.setVisibility(View.GONE);
      everydayTitle.setVisibility(View.VISIBLE);
      refreshDosageDisplay(type);
      extraLayout.setVisibility(View.GONE);
    } else if (type == MedicinalType.teabag) { // 茶包
      decoctLayout.setVisibility(View.GONE);
      estimateDayLayout.setVisibility(View.GONE);
      mlText.setVisibility(View.GONE);
      ciTitle.setVisibility(View.GONE);
      amountInput.setVisibility(View.GONE);
      packageLabel.setText("包");
      totalLabel.setText("配");
      treatmentPerInput.setEnabled(true);
      treatmentPerInput.setFocusable(true);
      treatmentPerInput.setFocusableInTouchMode(true);
      treatmentPerInput.setOnClickListener(null);

      if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
        bottomLayout.setVisibility(View.GONE);
      }

      prescription.setDecoctMedicine("");
      prescription.setDecoctMedicineCN("");
      String s = "注：茶包" + startMake + "包起做";
      noteView.setText(Html.fromHtml(s));
      mlText.setText("ml.");
      numCi.setText("次");
      singleDoseInput.setVisibility(View.GONE);
      everydayTitle.setText("每剂");
      frequencyLayout.setVisibility(View.VISIBLE);
      decoctLayout2.setVisibility(View.GONE);
      amountEdit.setText(defaultTimes);
      amountInput.setText("");
      doseHintView.setVisibility(View.GONE);
      amountInput.setVisibility(View.GONE);
      mlText.setVisibility(View.GONE);
      numCi.setVisibility(View.GONE);
      everydayTitle.setVisibility(View.GONE);
      refreshDosageDisplay(type);
      extraLayout.setVisibility(View.GONE);
      quantityLayout.setVisibility(View.GONE);
    } else {
      decoctLayout.setVisibility(View.GONE);
      quantityLayout.setVisibility(View.VISIBLE);
      if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
        bottomLayout.setVisibility(View.VISIBLE);
      }
      doseHintView.setVisibility(View.VISIBLE);
      estimateDayLayout.setVisibility(View.VISIBLE);
      dayCountInput.setVisibility(View.VISIBLE);
      frequencyLayout.setVisibility(View.GONE);
      ciTitle.setText(",每次");
      dayLabel.setVisibility(View.VISIBLE);
      ciTitle.setVisibility(View.VISIBLE);
      if (type == MedicinalType.plaster) { // 膏方
        everydayTitle.setText("每天");
        everydayTitle.setVisibility(View.VISIBLE);
        numCi.setText("次");
        amountInput.setVisibility(View.GONE);
        mlText.setVisibility(View.GONE);
        singleDoseInput.setVisibility(View.GONE);
        ciTitle.setVisibility(View.GONE);
        extraLayout.setVisibility(View.GONE);
      } else if (type == MedicinalType.powder) {// 粉剂
        everydayTitle.setText("每天");
        everydayTitle.setVisibility(View.VISIBLE);
        numCi.setText("次");

        amountInput.setVisibility(View.GONE);
        mlText.setVisibility(View.VISIBLE);
        mlText.setText("克");

        singleDoseInput.setVisibility(View.VISIBLE);
        singleDoseInput.setText("");
        singleDoseInput.setFocusable(true);
        singleDoseInput.setEnabled(true);
        singleDoseInput.setFocusableInTouchMode(true);


        doseHintView.setText("");
        treatmentPerInput.setEnabled(true);
        treatmentPerInput.setFocusable(true);
        treatmentPerInput.setFocusableInTouchMode(true);
        // Powder and waifu route taps on treatmentPerInput to this activity; the other branches
        // remove the listener.
        treatmentPerInput.setOnClickListener(this);
        String s = "注：粉剂开方<font color=\"#1677FF\">总量</font>达" + "<font color=\"#1677FF\">" + startMake + "</font>" + "克方可打粉";
        noteView.setText(Html.fromHtml(s));
        prescription.setDecoctMedicine("");
        prescription.setDecoctMedicineCN("");
        extraLayout.setVisibility(View.GONE);
      } else if (type == MedicinalType.waifu) {// 外敷
        everydayTitle.setText("装");
        everydayTitle.setVisibility(View.VISIBLE);
        numCi.setText("包");

        amountInput.setVisibility(View.GONE);
        mlText.setVisibility(View.GONE);
        mlText.setText("克");
        singleDoseInput.setVisibility(View.GONE);

        doseHintView.setVisibility(View.GONE);
        treatmentPerInput.setVisibility(View.VISIBLE);
        treatmentPerInput.setEnabled(true);
        treatmentPerInput.setFocusable(true);
        treatmentPerInput.setFocusableInTouchMode(true);
        treatmentPerInput.setOnClickListener(this);
        // Waifu counts by 包 per pack with no day count, so the day inputs and name hint are
        // hidden.
        nameHint.setVisibility(View.GONE);
        dayCountInput.setVisibility(View.GONE);
        dayLabel.setVisibility(View.GONE);
        ciTitle.setVisibility(View.GONE);
        String s = "注：外敷包开方<font color=\"#1677FF\">总量</font>" + "达<font color=\"#1677FF\">" + startMake + "</font>克方可出品";
        noteView.setText(Html.fromHtml(s));
        prescription.setDecoctMedicine("");
        prescription.setDecoctMedicineCN("");
        extraLayout.setVisibility(View.GONE);
        refreshDosageDisplay(type);
      } else if (type == MedicinalType.capsule) {// 胶囊
        everydayTitle.setText("每天");
        everydayTitle.setVisibility(View.VISIBLE);
        numCi.setText("次");

        amountInput.setVisibility(View.GONE);
        mlText.setVisibility(View.VISIBLE);
        mlText.setText("粒");
        singleDoseInput.setVisibility(View.VISIBLE);
        singleDoseInput.setText("");
        singleDoseInput.setFocusable(true);
        singleDoseInput.setEnabled(true);
        singleDoseInput.setFocusableInTouchMode(true);

        prescription.setDecoctMedicine("");
        prescription.setDecoctMedicineCN("");
        extraLayout.setVisibility(View.GONE);
      } else if (type == MedicinalType.granules) {// 颗粒剂
        ciTitle.setText(",每天");
        everydayTitle.setText("共");
        numCi.setText("剂");
        nameHint.setText(",每剂");

        dayLabel.setText(" 次");
        doseHintView.setVisibility(View.GONE);


        amountInput.setVisibility(View.GONE);
        mlText.setVisibility(View.VISIBLE);
        mlText.setText("剂");

        singleDoseInput.setVisibility(View.VISIBLE);
        singleDoseInput.setText("1");
        singleDoseInput.setBackground(null);
        singleDoseInput.setFocusable(false);
        singleDoseInput.setEnabled(false);
        singleDoseInput.setFocusableInTouchMode(false);
        extraLayout.setVisibility(View.GONE);
      } else if (type == MedicinalType.bhoney) { // 蜜丸 胶蜜丸
        numCi.setText("次");
        everydayTitle.setText("每天");
        amountInput.setVisibility(View.VISIBLE);
        mlText.setVisibility(View.VISIBLE);
        mlText.setText("丸");
        singleDoseInput.setVisibility(View.VISIBLE);

        // doseItem is a comma-separated option list, taken from the first bhoney entry with a
        // non-empty value. With a list present: if doseItem is empty, the field gets "200"; a
        // value outside the options is replaced by the first one; an empty field stays empty. For
        // "100,200,300", "250" becomes "100" and "200" is kept.
        List<String> capsuleFooterList = new ArrayList<>();
        if (prescriptionKindsList != null && prescriptionKindsList.size() > 0) {
          for (int i = 0; i < prescriptionKindsList.size(); i++) {
            if (MedicinalType.bhoney == prescriptionKindsList.get(i).getHandleType()) {
              if (!TextUtils.isEmpty(prescriptionKindsList.get(i).getDoseItem())) {
                capsuleFooterList.addAll(Arrays.asList(prescriptionKindsList.get(i).getDoseItem().split(",")));
                break;
              }
            }
          }
          if (capsuleFooterList.size() == 0) {
            singleDoseInput.setText(defaultHoneyAmount);
          } else {
            if (!TextUtils.isEmpty(singleDoseInput.getText().toString().trim())) {
              if (!MedicineUtils.containsId(capsuleFooterList, Integer.parseInt(singleDoseInput.getText().toString().trim()))) {
                singleDoseInput.setText(capsuleFooterList.get(0));
              }
            } else {
              singleDoseInput.setText("");
            }
          }
        } else {
          singleDoseInput.setText("");
        }

        singleDoseInput.setFocusable(true);
        singleDoseInput.setEnabled(true);
        singleDoseInput.setFocusableInTouchMode(true);
        extraLayout.setVisibility(View.VISIBLE);
      } else {
        extraLayout.setVisibility(View.GONE);
        numCi.setText("次");
        everydayTitle.setText("每天");
        amountInput.setVisibility(View.VISIBLE);
        mlText.setVisibility(View.VISIBLE);
        mlText.setText("克");

        singleDoseInput.setVisibility(View.VISIBLE);
        // Only honey and wbolus look up doseItem options. ebolus, hbolus and other types find no
        // match, so with a kinds list they fall back to "200".
        List<String> capsuleFooterList = new ArrayList<>();
        if (prescriptionKindsList != null && prescriptionKindsList.size() > 0) {
          for (int i = 0; i < prescriptionKindsList.size(); i++) {
            // 蜜丸
            if (type == MedicinalType.honey && MedicinalType.honey == prescriptionKindsList.get(i).getHandleType()) {
              if (!TextUtils.isEmpty(prescriptionKindsList.get(i).getDoseItem())) {
                capsuleFooterList.addAll(Arrays.asList(prescriptionKindsList.get(i).getDoseItem().split(",")));
                break;
              }
            } else if (type == MedicinalType.wbolus && MedicinalType.wbolus == prescriptionKindsList.get(i).getHandleType()) {
              if (!TextUtils.isEmpty(prescriptionKindsList.get(i).getDoseItem())) {
                capsuleFooterList.addAll(Arrays.asList(prescriptionKindsList.get(i).getDoseItem().split(",")));
                break;
              }
            }
          }
          if (capsuleFooterList.size() == 0) {
            singleDoseInput.setText(defaultHoneyAmount);
          } else {
            if (!TextUtils.isEmpty(singleDoseInput.getText().toString().trim())) {
              if (!MedicineUtils.containsId(capsuleFooterList, Integer.parseInt(singleDoseInput.getText().toString().trim()))) {
                singleDoseInput.setText(capsuleFooterList.get(0));
              }
            } else {
              singleDoseInput.setText("");
            }
          }
        } else {
          singleDoseInput.setText("");
        }
        singleDoseInput.setFocusable(true);
        singleDoseInput.setEnabled(true);
        singleDoseInput.setFocusableInTouchMode(true);
      }
      packageLabel.setText("天");
      decoctLayout2.setVisibility(View.GONE);
    }
    // Capsule always sets decoctMedicine to "d", so capsuleA is the highlighted option after every
    // switch to capsule.
    if (type == MedicinalType.capsule) {
      doseHintView.setVisibility(View.GONE);
      capsuleLayout.setVisibility(View.GONE);
      prescription.setDecoctMedicine("d");
      detailData2.decoctMedicine = "d";
      capsuleA.setBackgroundResource(R.drawable.shape_prescription_gary);
      capsuleA.setTextColor(mContext.getResources().getColor(R.color.black3));
      capsuleB.setBackgroundResource(R.drawable.shape_prescription_gary);
      capsuleB.setTextColor(mContext.getResources().getColor(R.color.black3));
      String s = "注：胶囊开方<font color=\"#1677FF\">总量</font>达" + "<font color=\"#1677FF\">" + startMake + "</font>" + "克方可制成胶囊";
      noteView.setText(Html.fromHtml(s));
      if (prescription.getDecoctMedicine() != null) {
        if ("d".equals(prescription.getDecoctMedicine())) {
          capsuleA.setBackgroundResource(R.drawable.shape_login_btn);
          capsuleA.setTextColor(Color.WHITE);
        } else if ("e".equals(prescription.getDecoctMedicine())) {
          decoctOptionB.setBackgroundResource(R.drawable.shape_login_btn);
          decoctOptionB.setTextColor(Color.WHITE);
        }
      }
    } else {
      capsuleLayout.setVisibility(View.GONE);
    }
    // Plaster shows its own layout. In prescriptionType mode the day count is hidden for plaster.
    if (type.equals(MedicinalType.plaster)) {
      doseHintView.setText("(每包约20克)");
      String s = "注：膏方开方<font color=\"#1677FF\">总量达</font><font color=\"#1677FF\">" + startMake + "</font>" + "克方可制膏";
      noteView.setText(Html.fromHtml(s));
      gaoFangLayout.setVisibility(View.VISIBLE);
      if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
        dayCountInput.setVisibility(View.GONE);
      }
    } else {
      gaoFangLayout.setVisibility(View.GONE);
    }
    if (type == MedicinalType.plaster) {
      packTipView.setVisibility(View.VISIBLE);
      if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
        llContainer.setVisibility(View.VISIBLE);
        packLayout.setVisibility(View.GONE);
        packLabel.setText("膏方包装");
      } else {
        packLayout.setVisibility(View.VISIBLE);
        llContainer.setVisibility(View.VISIBLE);
      }

      // All three packaging buttons are greyed first, so only the one matching the current choice
      // ends up highlighted.
      decoctOptionA.setBackgroundResource(R.drawable.shape_prescription_gary);
      decoctOptionA.setTextColor(mContext.getResources().getColor(R.color.black3));
      decoctOptionB.setBackgroundResource(R.drawable.shape_prescription_gary);
      decoctOptionB.setTextColor(mContext.getResources().getColor(R.color.black3));
      decoctOptionC.setBackgroundResource(R.drawable.shape_prescription_gary);
      decoctOptionC.setTextColor(mContext.getResources().getColor(R.color.black3));
      // decoctList is rebuilt from every plaster entry, not just the first. The current
      // decoctMedicine is marked selected where it matches. If nothing matches, the choice is
      // cleared to "" so no stale option from another type survives.
      if (prescriptionKindsList != null && prescriptionKindsList.size() > 0) {
        decoctList.clear();
        for (int i = 0; i < prescriptionKindsList.size(); i++) {
          if (prescriptionKindsList.get(i).getHandleType() == MedicinalType.plaster) {
            decoctList.addAll(prescriptionKindsList.get(i).getDecoctList());
          }
        }
        if (decoctList != null && decoctList.size() > 0) {
          boolean isContainDecoct = false;
          for (int i = 0; i < decoctList.size(); i++) {
            if (decoctList.get(i).getDecoct().equals(prescription.getDecoctMedicine())) {
              decoctList.get(i).setSelect(true);
              isContainDecoct = true;
            }
          }
          if (!isContainDecoct) {
            prescription.setDecoctMedicine("");
            for (int i = 0; i < decoctList.size(); i++) {
              decoctList.get(i).setSelect(false);
            }
          }
        }
        decoctAdapter.notifyDataSetChanged();
      }
      // Packaging option rules. "a" takes its unit count from the plaster doseItem options and
      // stays clickable. "b" is fixed at 20 克. "c" is fixed at 1 包. For "a", a count outside the
      // options is replaced by the first option, e.g. "30" with "20,50" becomes "20".
      if (!TextUtils.isEmpty(prescription.getDecoctMedicine())) {
        if ("a".equals(prescription.getDecoctMedicine())) {
          decoctOptionA.setBackgroundResource(R.drawable.shape_login_btn);
          decoctOptionA.setTextColor(Color.WHITE);
          packUnitLabel.setText("克");

          List<String> capsuleFooterList = new ArrayList<>();
          if (prescriptionKindsList != null && prescriptionKindsList.size() > 0) {
            for (int i = 0; i < prescriptionKindsList.size(); i++) {
              if (MedicinalType.plaster == prescriptionKindsList.get(i).getHandleType()) {
                if (!TextUtils.isEmpty(prescriptionKindsList.get(i).getDoseItem())) {
                  capsuleFooterList.addAll(Arrays.asList(prescriptionKindsList.get(i).getDoseItem().split(",")));
                  break;
                }
              }
            }
          }
          if (capsuleFooterList.size() == 0) {
            etUnitCount.setText("");
          } else {
            if (!TextUtils.isEmpty(etUnitCount.getText().toString().trim())) {
              if (!MedicineUtils.containsId(capsuleFooterList, Integer.parseInt(etUnitCount.getText().toString()))) {
                etUnitCount.setText(capsuleFooterList.get(0));
              }
            } else {
              etUnitCount.setText("");
            }
          }
          etUnitCount.setOnClickListener(this);
          gaoFangBottom.setVisibility(View.VISIBLE);
        } else if ("b".equals(prescription.getDecoctMedicine())) {
          decoctOptionB.setBackgroundResource(R.drawable.shape_login_btn);
          decoctOptionB.setTextColor(Color.WHITE);
          packUnitLabel.setText("克");
          gaoFangBottom.setVisibility(View.VISIBLE);
          etUnitCount.setText("20");
          etUnitCount.setOnClickListener(null);
        } else if ("c".equals(prescription.getDecoctMedicine())) {
          decoctOptionC.setBackgroundResource(R.drawable.shape_login_btn);
          decoctOptionC.setTextColor(Color.WHITE);
          packUnitLabel.setText("包");
          etUnitCount.setText("1");
          etUnitCount.setOnClickListener(null);
        }
      }
      refreshDosageDisplay(type);
    } else if (type == MedicinalType.liquid) {
      llContainer.setVisibility(View.GONE);
      packLayout.setVisibility(View.GONE);
      // The "是否代煎" row is shown only without the prescriptionType extra; in that mode decoctLayout
      // handles the choice instead.
      if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
        llContainer.setVisibility(View.VISIBLE);
        packLabel.setText("是否代煎");
      }
      packTipView.setVisibility(View.VISIBLE);
      List<String> capsuleFooterList = new ArrayList<>();
      // Liquid ml amount from the liquid entry's doseItem. An empty field or a value not in the
      // list becomes the first option. No doseItem gives "200". For "150,200" and a current "180",
      // the result is "150".
      if (prescriptionKindsList != null && prescriptionKindsList.size() > 0) {
        for (int i = 0; i < prescriptionKindsList.size(); i++) {
          if (MedicinalType.liquid == prescriptionKindsList.get(i).getHandleType()) {
            if (!TextUtils.isEmpty(prescriptionKindsList.get(i).getDoseItem())) {
              capsuleFooterList.addAll(Arrays.asList(prescriptionKindsList.get(i).getDoseItem().split(",")));
              break;
            }
          }
        }
        if (capsuleFooterList.size() == 0) {
          amountInput.setText(defaultHoneyAmount);
        } else {
          if (!TextUtils.isEmpty(amountInput.getText().toString().trim())) {
            if (!MedicineUtils.containsId(capsuleFooterList, Integer.parseInt(amountInput.getText().toString().trim()))) {
              amountInput.setText(capsuleFooterList.get(0));
            }
          } else {
            if (TextUtils.isEmpty(amountInput.getText().toString().trim())) {
              amountInput.setText(capsuleFooterList.get(0));
            } else {
              amountInput.setText(defaultHoneyAmount);
            }
          }
        }
      } else {
        amountInput.setText(defaultHoneyAmount);
      }
      doseHintView.setVisibility(View.GONE);
      if (prescriptionKindsList != null && prescriptionKindsList.size() > 0) {
        decoctList.clear();
        for (int i = 0; i < prescriptionKindsList.size(); i++) {
          if (prescriptionKindsList.get(i).getHandleType() == MedicinalType.liquid) {
            decoctList.addAll(prescriptionKindsList.get(i).getDecoctList());
          }
        }
        if (decoctList != null && decoctList.size() > 0) {
          boolean isContainDecoct = false;
          for (int i = 0; i < decoctList.size(); i++) {
            if (decoctList.get(i).getDecoct().equals(prescription.getDecoctMedicine())) {
              decoctList.get(i).setSelect(true);
              isContainDecoct = true;
            }
          }
          // Unlike plaster, an unmatched decoction choice is only deselected in the list;
          // prescription's value is left as it was.
          if (!isContainDecoct) {
            for (int i = 0; i < decoctList.size(); i++) {
              decoctList.get(i).setSelect(false);
            }
          }
        }
        decoctAdapter.notifyDataSetChanged();
      }
      refreshDosageDisplay(type);
    } else {
      packLayout.setVisibility(View.GONE);
      llContainer.setVisibility(View.GONE);
    }

    // Pill types swap singleDoseInput and amountInput for bhoneyInput. This block runs after the
    // per-type branches on purpose: it overrides the visibility they set (the bhoney branch shows
    // singleDoseInput, and this hides it again). Moving it earlier would leave both inputs
    // visible.
    if (type == MedicinalType.honey || type == MedicinalType.wbolus || type == MedicinalType.ebolus
            || type == MedicinalType.hbolus) {
      String s = "注：丸剂开方<font color=\"#1677FF\">总量</font>达" + "<font color=\"#1677FF\">" + startMake + "</font>" + "克方可制丸";
      noteView.setText(Html.fromHtml(s));
      doseHintView.setText("");
      dayCountInput.setText("");
      bhoneyInput.setVisibility(View.VISIBLE);
      singleDoseInput.setVisibility(View.GONE);
      amountInput.setVisibility(View.GONE);
      // In prescriptionType mode the day count for pills is cleared and locked, so it cannot be
      // typed.
      if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
        doseHintView.setVisibility(View.GONE);
        dayCountInput.setEnabled(false);
        dayCountInput.setFocusable(false);
        dayCountInput.setFocusableInTouchMode(false);
      }
    } else if (type == MedicinalType.bhoney) {
      String s = "注：丸剂开方<font color=\"#1677FF\">总量</font>达" + "<font color=\"#1677FF\">" + startMake + "</font>" + "克方可制丸";
      noteView.setText(Html.fromHtml(s));
      doseHintView.setText("");
      dayCountInput.setText("");
      bhoneyInput.setVisibility(View.VISIBLE);
      singleDoseInput.setVisibility(View.GONE);
      amountInput.setVisibility(View.GONE);
      if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
        doseHintView.setVisibility(View.GONE);
        dayCountInput.setEnabled(false);
        dayCountInput.setFocusable(false);
        dayCountInput.setFocusableInTouchMode(false);
      }
    } else {
      bhoneyInput.setVisibility(View.GONE);
      if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
        doseHintView.setVisibility(View.GONE);
        dayCountInput.setEnabled(true);
        dayCountInput.setFocusable(true);
        dayCountInput.setFocusableInTouchMode(true);
      }
    }
  }

    /**
     * Every view field in this class stays null until init runs. Code that touches one before then
     * fails with a NullPointerException.
     */
    private LinearLayout layoutPartnerSection;
    private LinearLayout illnessDescriptionLayout;
    private LinearLayout layoutUnclassified;
    private LinearLayout layoutPrescriptionDetail;
    private LinearLayout layoutTemplateName;
    private LinearLayout custom_section_color_ll;
    private TextView prescriptionName;
    private TextView logoOne;
    private TextView logoTwo;
    private TextView logoFour;
    private TextView logoFive;
    private TextView imageShowLabel;
    private TextView decoctTitle;
    private TextView decoctMoney;
    private TextView partnerNameText; // 合作商名字
    private TextView doctorFeeText; // 医师金额
    private TextView awardFeeText; // 助教金额
    private EditText pillsGramInput;
    private ImageView ivPartnerLabel; // 合作商标识
    private RelativeLayout rlFollowUpDetail;

    private IndicatorSeekBar skbProgress;

    /**
     * Requests the handling fee for shop shopNo, with the kind fixed to "medicine". The reply is
     * read as PrescriptionKindsMoneyResponse. A null or empty shop number sends no request at all.
     */
    private void requestHandleFee(String shopNo) {
        // TextUtils.isEmpty treats null and "" the same, so both skip the call.
        if (!TextUtils.isEmpty(shopNo)) {
            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            params.put("shopNo", shopNo);
            params.put("kind", "medicine");
            // The endpoint and the response class must change together, because the class given
            // here decides how the reply body is read.
            getDataFromServer("https://api.clinic.example:8443/api/record/handleFee", params, PrescriptionKindsMoneyResponse.class, true, null);
        }
    }

    /**
     * Looks up each view once and keeps it in a field. This must run after the layout has been set
     * as the content view. Before that, findViewById finds nothing and every field would stay
     * null. Several field names differ from their ids. For example, totalLabel holds tv_unit_hint
     * and awardFeeText holds tv_prescription_shudent_show, so trace a view by its id rather than
     * its field name.
     */
    private void init() {
        quantityLayout = findViewById(R.id.ll_unit_layout);
        totalLabel = findViewById(R.id.tv_unit_hint);
        packLayout = findViewById(R.id.ll_plaster_type);
        packLabel = findViewById(R.id.tv_ype_hint);
        decoctTitle = findViewById(R.id.tv_type_biaoji);
        decoctRecyclerView = findViewById(R.id.recyclerView_decoct);
        extraLayout = findViewById(R.id.ll_sum_bhoney);
        doseEdit = findViewById(R.id.et_medicine_bhoney);
        ivPartnerLabel = findViewById(R.id.iv_pharmacy_img);
        layoutPartnerSection = findViewById(R.id.ll_layout_type);
        granulesButton = findViewById(R.id.tv_medicinal_slices);
        granules = findViewById(R.id.tv_granules);
        awardFeeText = findViewById(R.id.tv_prescription_shudent_show);
        doctorFeeText = findViewById(R.id.tv_prescription_input_show);
        commitClose = findViewById(R.id.tv_commit_close);
        editText = findViewById(R.id.tv_toolbar_right);
        layoutFlagEntry = findViewById(R.id.ll_teacher_special);
        layoutPublicSwitch = findViewById(R.id.ll_medication_special);
        studentFeeTip = findViewById(R.id.tv_icon_money_student);
        teacherFeeText = findViewById(R.id.tv_teacher_money);
        awardFeeInput = findViewById(R.id.et_input_shudent);
        rlFollowUpDetail = findViewById(R.id.rl_shudent_hint);
        awardLayout = findViewById(R.id.ll_teacher_hint);
        decoctMoney = findViewById(R.id.tv_decotc_money);
        dayLabel = findViewById(R.id.tv_num_day);
        numCi = findViewById(R.id.tv_num_ci);
        contentLayout = findViewById(R.id.ll_layout_bewrite);
        beWriteInput = findViewById(R.id.et_use_medicine_indicationse);
        illnessDescriptionLayout = findViewById(R.id.ll_description_of_illness);
        diagnosisEdit = findViewById(R.id.et_diagnosis);
        klLayout = findViewById(R.id.rl_layout_kl);
        partnerNameText = findViewById(R.id.tv_pharmacy_name);
        adapterDivider = findViewById(R.id.tv_select_pharmacy);
        logoOne = findViewById(R.id.tv_logo_one);
        logoTwo = findViewById(R.id.tv_logo_two);
        logoThree = findViewById(R.id.tv_logo_three);
        logoFour = findViewById(R.id.tv_logo_four);
        logoFive = findViewById(R.id.tv_logo_five);
        nameHint = findViewById(R.id.tv_name_hint);
        skbProgress = findViewById(R.id.custom_section_color);
        custom_section_color_ll = findViewById(R.id.custom_section_color_ll);
        estimateType = findViewById(R.id.estimate_type);
        estimateGram = findViewById(R.id.estimate_g);
        estimateDosageHint = findViewById(R.id.estimate_dosage_hint);
        bottomLayout = findViewById(R.id.estimate_ll);
        noteView = findViewById(R.id.tv_type_tips);
        decoctYesBtn = findViewById(R.id.tv_yes_decoct);
        decoctNoBtn = findViewById(R.id.tv_no_decoct);
        decoctLayout = findViewById(R.id.ll_decoct);
        layoutUnclassified = findViewById(R.id.ll_usage);
        adviceEdit = findViewById(R.id.et_medicine_advice);
        doctorRemarkEdit = findViewById(R.id.et_doctor_remark);
        adviceLayout = findViewById(R.id.ll_advice);
        layoutPrescriptionDetail = findViewById(R.id.ll_note);
        layoutTemplateName = findViewById(R.id.ll_prescription);
        prescriptionName = findViewById(R.id.prescription_name);
        editButton = findViewById(R.id.tv_icon_money);
        titleText = findViewById(R.id.tv_toolbar_title);
        doseHintView = findViewById(R.id.estimate_hint);
        submitButton = findViewById(R.id.tv_commit_prescription);
        imageShowLabel = findViewById(R.id.tv_img_show);
        picRecyclerView = findViewById(R.id.recycler_pic);
        amountEdit2 = findViewById(R.id.et_input_amount);
        allMoney = findViewById(R.id.tv_all_mony);
        medicineFeeText = findViewById(R.id.tv_prescription_money_discount);
        dietEdit = findViewById(R.id.et_taboo_select);
        etUsage = findViewById(R.id.et_use_medicine_time);
        clearImage = findViewById(R.id.tv_edit_medicine_list);
        dayCountInput = findViewById(R.id.et_plaster_everyday);
        medicineRecyclerView = findViewById(R.id.rcv_add_medicine_list);
        scrollView = findViewById(R.id.nested_sv_square_root);
        gaoFangBottom = findViewById(R.id.gaoFang_et_bottom);
        packageLabel = findViewById(R.id.tv_prescription_unit);
        treatmentNumInput = findViewById(R.id.et_medicine_sum);
        frequencyLayout = findViewById(R.id.ll_sum_day);
        mlText = findViewById(R.id.tv_ml);
        IndicatorSeekBar bar = findViewById(R.id.custom_section_color);
        estimateDayLayout = findViewById(R.id.estimate_day_ll);
        gaoFangType = findViewById(R.id.gaoFang_tv_type);
        etUnitCount = findViewById(R.id.gaoFang_et);
        gaoFangLayout = findViewById(R.id.gaoFang_ll);
        capsuleDoseInput = findViewById(R.id.et_medicine_g);
        bhoneyInput = findViewById(R.id.et_pills_g);
        amountInput = findViewById(R.id.et_medicine_ml);
        ciTitle = findViewById(R.id.tv_title_ci);
        treatmentPerInput = findViewById(R.id.et_medicine_everyday);
        amountEdit = findViewById(R.id.et_everyday_agent);
        everydayTitle = findViewById(R.id.tv_everyday_title);
        etName = findViewById(R.id.tv_special_name);
        llContainer = findViewById(R.id.ll_plaster_package);
        capsuleLayout = findViewById(R.id.ll_capsule_package);
        decoctLayout2 = findViewById(R.id.ll_liquid_show);
        capsuleA = findViewById(R.id.tv_capsule_a);
        capsuleB = findViewById(R.id.tv_capsule_b);
        decoctOptionC = findViewById(R.id.tv_plaster_c);
        decoctOptionB = findViewById(R.id.tv_plaster_b);
        decoctOptionA = findViewById(R.id.tv_plaster_a);
        specificationsImage = findViewById(R.id.iv_specifications);
        awardCheckBox = findViewById(R.id.cb_follow_up_list);
        cbMedicationPublic = findViewById(R.id.cb_medication_up);
        // The methods of this class know some views under a second name; both names hold the
        // same view.
        customSectionColorLayout = findViewById(R.id.custom_section_color_ll);
        dayProgressSeekBar = findViewById(R.id.custom_section_color);
        imageTipText = findViewById(R.id.tv_img_show);
        uploadHintText = findViewById(R.id.tv_img_show);
        yesDecocte = findViewById(R.id.tv_yes_decoct);
        noDecocte = findViewById(R.id.tv_no_decoct);
        singleDoseInput = findViewById(R.id.et_medicine_g);
        packUnitLabel = findViewById(R.id.gaoFang_tv_type);
        packTipView = findViewById(R.id.tv_type_biaoji);
        packUnitText = findViewById(R.id.tv_everyday_title);
        doseUnitText = findViewById(R.id.estimate_hint);
        dayUnitText = findViewById(R.id.tv_num_day);
        extraEdit = findViewById(R.id.et_everyday_agent);
        editEntryText = findViewById(R.id.tv_select_pharmacy);
        // Runs last so every field above is already assigned when bindListeners is reached.
        // Calling it earlier would give it null for the views not yet looked up.
        bindListeners();
    }
    private boolean editMode; // 编辑模板

    private int upperLimit = 2999;

    /**
     * Rebuilds the medicine catalogue, then reprices and rescales the current selection against
     * it.
     */
    private void handleMedicineList(GetAllMedicinesPesponse allMedicinesResponse) {

        allMedicines.clear();
        // An empty response falls back to cached data. Without an areaNo the list comes from the
        // JSON stored in preferences; otherwise it comes from the database rows for the current
        // work number and areaNo. An empty cache leaves the list empty.
        if (allMedicinesResponse.getData() == null || allMedicinesResponse.getData().isEmpty() || allMedicinesResponse.getData().get(0).getList() == null || allMedicinesResponse.getData().get(0).getList().size() <= 0) {
            if (TextUtils.isEmpty(areaNo)) {
                String json = (String) PreferenceHelper.getPreference(mContext, "medicine", "");
                if (!TextUtils.isEmpty(json)) {
                    allMedicines = JsonUtils.jsonToList(json, GetAllMedicineResponse.DataBean.class);
                }
            } else {
                allMedicines = MedicineUtils.medicinalBeansToMedicines(MedicinalBeanDao.getInstance(this).queryByAreaShop(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo));
            }
        } else {
            //保存数据库
            List<MedicinalBean> medicainalBeans = new ArrayList<>();
            for (GetAllMedicineSecResponse.DataBean.ListBean listBean : allMedicinesResponse.getData().get(0).getList()) {
                // A name list joined with '#' is split into one row per alias. All those rows
                // share the same id, price and attributes, so the item can be found by any of its
                // names.
                if (listBean.getAllAlias() != null && listBean.getAllAlias().contains("#")) {
                    String[] strNames = listBean.getAllAlias().split("#");
                    for (int j = 0; j < strNames.length; j++) {
                        MedicinalBean medicainalBean = new MedicinalBean();
                        medicainalBean.setAreaNo(MainActivity.doctorInfo.getCurrenWorkNo());
                        medicainalBean.setShopNo(areaNo);
                        medicainalBean.setId(listBean.getId());
                        medicainalBean.setAllAlias(strNames[j]);
                        medicainalBean.setName(strNames[j]);
                        medicainalBean.setPrice(listBean.getPrice());
                        medicainalBean.setUnit(listBean.getUnit());
                        medicainalBean.setReverseIds(listBean.getReverseIds());
                        // A missing processing handle is stored as an empty string, never null.
                        if (listBean.getHandle() == null) {
                            medicainalBean.setHandle("");
                        } else {
                            medicainalBean.setHandle(listBean.getHandle().getChName());
                        }
                        medicainalBean.setOverTip(listBean.getOverTip());
                        medicainalBean.setOverSign(listBean.getOverquatity());
                        medicainalBean.setChmatch(listBean.getMatch());
                        medicainalBean.setKind(listBean.getKind());
                        medicainalBean.setRatio(listBean.getRatio());
                        medicainalBean.setChangeRatio(listBean.getChangeRatio());
                        medicainalBeans.add(medicainalBean);
                    }

                } else {
                    MedicinalBean medicainalBean = new MedicinalBean();
                    medicainalBean.setAreaNo(MainActivity.doctorInfo.getCurrenWorkNo());
                    medicainalBean.setShopNo(areaNo);
                    medicainalBean.setId(listBean.getId());
                    medicainalBean.setAllAlias(listBean.getAllAlias());
                    medicainalBean.setName(listBean.getAllAlias());
                    medicainalBean.setPrice(listBean.getPrice());
                    medicainalBean.setUnit(listBean.getUnit());
                    medicainalBean.setReverseIds(listBean.getReverseIds());
                    if (listBean.getHandle() == null) {
                    medicainalBean.setHandle("");
                    } else {
                        medicainalBean.setHandle(listBean.getHandle().getChName());
                    }
                    medicainalBean.setOverTip(listBean.getOverTip());
                    medicainalBean.setOverSign(listBean.getOverquatity());
                    medicainalBean.setChmatch(listBean.getMatch());
                    medicainalBean.setKind(listBean.getKind());
                    medicainalBean.setRatio(listBean.getRatio());
                    medicainalBean.setChangeRatio(listBean.getChangeRatio());
                    medicainalBeans.add(medicainalBean);

                }
            }
            // The stored rows for this work number and areaNo are replaced, then read back. This
            // way allMedicines has the same shape as in the cached branch.
            MedicinalBeanDao.getInstance(this).replaceAll(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo, medicainalBeans);
            allMedicines = MedicineUtils.medicinalBeansToMedicines(MedicinalBeanDao.getInstance(this).queryByAreaShop(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo));
            //更新第三方厂商药品数据
            if (MainActivity.doctorInfo != null && MainActivity.doctorInfo.getStatusX() != null && "已认证".equals(MainActivity.doctorInfo.getStatusX().getChName())) {
                long newVersion = 0;
                if (PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + areaNo, 0L) != null && PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + areaNo, 0L) != "") {

                     newVersion = (long) PreferenceHelper.getPreference(mContext, "party_new_medicine_box" + MainActivity.doctorInfo.getCurrenWorkNo() + areaNo, 0L);
                }
                if (newVersion != allMedicinesResponse.getData().get(0).getVersion()) {
                    String json = JsonUtils.toJson(allMedicines);
                    PreferenceHelper.putPreference(mContext, "third_party_medicine"+areaNo, json);
                    PreferenceHelper.putPreference(mContext, "party_new_medicine_box"+MainActivity.doctorInfo.getCurrenWorkNo()+areaNo, allMedicinesResponse.getData().get(0).getVersion());
                }

            }
        }


        // Copies the latest price and kind onto already selected items by matching id. Selected
        // items with no match keep their old values. If several rows share an id, as aliases do,
        // the last match wins.
        if (selectedMedicines != null && selectedMedicines.size() > 0) {
            for (int i = 0; i < selectedMedicines.size(); i++) {
                for (int j = 0; j < allMedicines.size(); j++) {
                    if (allMedicines.get(j).getId() == selectedMedicines.get(i).getId()) {
                        selectedMedicines.get(i).setPrice(allMedicines.get(j).getPrice());
                        selectedMedicines.get(i).setKind(allMedicines.get(j).getKind());
                    }
                }
            }
            if (selectedMedicines.size() > 0) {
                if ("granules".equals(dosageForm) && "免煎颗粒".equals(handleTypeName)) {
                    //免煎颗粒按换算比例重新计算用量
                    for (int i = 0; i < selectedMedicines.size(); i++) {
                        // cnum holds the unconverted quantity. A zero means none was recorded yet,
                        // so it is seeded from medicinalNum, with any fraction truncated. Every
                        // later conversion starts from cnum rather than from an already converted
                        // weight, so repeated refreshes do not compound the ratio.
                        if (selectedMedicines.get(i).getCnum() == 0) {
                            selectedMedicines.get(i).setCnum((int) selectedMedicines.get(i).getMedicinalNum());
                        }
                        // Converts the base quantity to granule weight and always rounds up. For
                        // example, cnum 10 with changeRatio 0.35 gives 3.5, stored as 4, and even
                        // 3.01 becomes 4. Going through String.valueOf keeps the float's short
                        // decimal form, so 0.35f is multiplied as 0.35 and not as its longer
                        // binary expansion. With scale 0 the result has no decimal point, so
                        // Integer.parseInt can read it.
                        BigDecimal curWeight = (new BigDecimal(String.valueOf(selectedMedicines.get(i).getCnum()))).multiply(new BigDecimal(String.valueOf(changeRatio))).setScale(0, RoundingMode.CEILING);
                        selectedMedicines.get(i).setMedicinalNum(Integer.parseInt(String.valueOf(curWeight)));
                    }
                    // The adapter receives the same form, ratio and type so its rows show
                    // converted weights.
                    medicineAdapter.updateDosageForm(dosageForm, changeRatio, handleTypeName);

                } else {
                    // For every other form or processing type, the original quantity is restored
                    // from cnum. Items whose cnum is 0 keep their current medicinalNum.
                    for (int i = 0; i < selectedMedicines.size(); i++) {
                        if (selectedMedicines.get(i).getCnum() > 0) {
                            selectedMedicines.get(i).setMedicinalNum(selectedMedicines.get(i).getCnum());
                        }
                    }
                }
                medicineRecyclerView.setVisibility(View.VISIBLE);
                medicineAdapter.notifyDataSetChanged();
            }

            // Dosage display and totals are recomputed only when something is selected.
            refreshDosageDisplay(prescription.getHandleType());
            calculateMedicineTotals();
        }
    }

    /**
     * Fixed choices of 1 to 3, written into bhoneyInput.
     */
    private void showCountDialog() {
        List<String> dose = new ArrayList<>();
        dose.add("1");
        dose.add("2");
        dose.add("3");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bhoneyInput.setText(dose.get(position));

                refreshDosageDisplay(prescription.getHandleType());
            }
        }, dose);
    }

    /**
     * Options are the comma-separated doseItem values of every liquid entry in
     * prescriptionKindsList.
     */
    private void showLiquidVolumeDialog() {
        /* 剂量选项 */
        List<String> dose = new ArrayList<>();
        if (prescriptionKindsList != null && prescriptionKindsList.size() > 0) {
            for (int i = 0; i < prescriptionKindsList.size(); i++) {
                if (MedicinalType.liquid == (prescriptionKindsList.get(i)).getHandleType()) {
                    if (!TextUtils.isEmpty(prescriptionKindsList.get(i).getDoseItem())) {
                        dose.addAll(Arrays.asList(prescriptionKindsList.get(i).getDoseItem().split(",")));
                    }
                }
            }
        }
        // Fixed choices are used when the server gives no liquid-volume options.
        if (dose.size() == 0) {
            dose.add("50");
            dose.add("100");
            dose.add("150");
            dose.add("200");
        }
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selected position is mapped to the option of the same index.
                switch (position) {
                    case 0:
                        amountInput.setText(dose.get(0));
                        break;
                    case 1:
                        amountInput.setText(dose.get(1));
                        break;
                    case 2:
                        amountInput.setText(dose.get(2));
                        break;
                    case 3:
                        amountInput.setText(dose.get(3));
                        break;
                }
            }
        }, dose);
    }
    /**
     * Options come from plaster entries; the choice goes into etUnitCount.
     */
    private void showPlasterDoseDialog() {

        List<String> dose = new ArrayList<>();
        if (prescriptionKindsList != null && prescriptionKindsList.size() > 0) {
            for (int i = 0; i < prescriptionKindsList.size(); i++) {
                if (MedicinalType.plaster == (prescriptionKindsList.get(i)).getHandleType()) {
                    if (!TextUtils.isEmpty(prescriptionKindsList.get(i).getDoseItem())) {
                        dose.addAll(Arrays.asList(prescriptionKindsList.get(i).getDoseItem().split(",")));
                    }
                }
            }
        }
        if (dose.size() == 0) {
            dose.add("10");
            dose.add("20");
            // Without server options, 40 is offered only when decoctMedicine is not "b".
            if (!"b".equals(prescription.getDecoctMedicine())) {
                dose.add("40");
            }
        }
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                etUnitCount.setText(dose.get(position));
                // Any exception from the refresh is ignored; the chosen value stays in the field.
                try {
                    refreshDosageDisplay(prescription.getHandleType());
                } catch (Exception e) {

                }

            }
        }, dose);
    }


    private void showModifyConfirm(String message) {
        try {
            DialogUtils.showSimpleAlertDialog(mContext,
                    message,
                    "修改", "不修改",
                    new DialogUtils.AlertListener() {
                        @Override
                        public void onConfirm(AlertDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(AlertDialog dialog) {
                            // Chooses the save endpoint. A prescriptionType extra saves to the
                            // general template, updating when templateId is non-zero. A detail
                            // extra updates without audit. Otherwise specialId 0 adds a new
                            // special-disease template, and a non-zero id asks for confirmation
                            // before updating.
                            if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                if (getIntent().getIntExtra("templateId", 0) != 0) {
                                    getDataFromServer("https://api.server.example:8443/api/template/update", detailData2, BaseStringResponse.class, true, null);
                                } else {
                                    getDataFromServer("https://api.server.example:8443/api/template/add", detailData2, BaseStringResponse.class, true, null);
                                }
                            } else {
                                if (!TextUtils.isEmpty(getIntent().getStringExtra("detail"))) {
                                    getDataFromServer("https://api.server.example:8443/api/doctor/zf/template/updateNoAudit", detailData2, BaseStringResponse.class, true, null);
                                } else {

                                    if (specialId == 0) {
                                        getDataFromServer("https://api.server.example:8443/api/doctor/zf/template/add", detailData2, BaseStringResponse.class, true, null);
                                    } else {
                                        DialogUtils.showAlertDialogNoCancel(mContext,
                                                "是否确认当前专病方?",
                                                "确认", "取消",
                                                new DialogUtils.AlertListener() {
                                                    @Override
                                                    public void onConfirm(AlertDialog confirmDialog) {
                                                        // The id is set only at confirmation, so the update
                                                        // request targets the current special-disease
                                                        // template.
                                                        detailData2.id = specialId;
                                                        getDataFromServer("https://api.server.example:8443/api/doctor/zf/template/update", detailData2, BaseStringResponse.class, true, null);
                                                        confirmDialog.dismiss();
                                                    }

                                                    @Override
                                                    public void onCancel(AlertDialog confirmDialog) {
                                                        confirmDialog.dismiss();
                                                    }

                                                    @Override
                                                    public void onDismiss() {

                                                    }
                                                });
                                    }
                                }
                                // The first dialog closes right away, even while the confirmation
                                // dialog is still open.
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Offers dose options for the given processing type. These are the comma-separated doseItem
     * values of every matching entry, or 6, 9 and 12 when there are none.
     */
    private void showDoseDialog(MedicinalType type) {
        List<String> dose = new ArrayList<>();
        if (prescriptionKindsList != null && prescriptionKindsList.size() > 0) {
            for (int i = 0; i < prescriptionKindsList.size(); i++) {
                if (type == (prescriptionKindsList.get(i)).getHandleType()) {
                    if (!TextUtils.isEmpty(prescriptionKindsList.get(i).getDoseItem())) {
                        dose.addAll(Arrays.asList(prescriptionKindsList.get(i).getDoseItem().split(",")));
                    }
                }
            }
        }
        if (dose.size() == 0) {
            dose.add("6");
            dose.add("9");
            dose.add("12");
        }
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    bhoneyInput.setText(dose.get(position));
                // A new dose clears the treatment count, and the display then recomputes from the
                // new value.
                prescription.setTreatmentNum(0);
                refreshDosageDisplay(prescription.getHandleType());
            }
        }, dose);
    }

    /**
     * Same option rule as the dose dialog, fixed to the bhoney type. The choice goes into
     * doseEdit.
     */
    private void showHoneyDoseDialog() {
        List<String> dose = new ArrayList<>();
        if (prescriptionKindsList != null && prescriptionKindsList.size() > 0) {
            for (int i = 0; i < prescriptionKindsList.size(); i++) {
                if (MedicinalType.bhoney == (prescriptionKindsList.get(i)).getHandleType()) {
                    if (!TextUtils.isEmpty(prescriptionKindsList.get(i).getDoseItem())) {
                        dose.addAll(Arrays.asList(prescriptionKindsList.get(i).getDoseItem().split(",")));
                    }
                }
            }
        }
        if (dose.size() == 0) {
            dose.add("6");
            dose.add("9");
            dose.add("12");
        }
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                doseEdit.setText(dose.get(position));

                refreshDosageDisplay(prescription.getHandleType());
            }
        }, dose);
    }
    /**
     * Fee rules per medicinal type. While it is null, the decoction fee stays 0.
     */
    private Map<MedicinalType, PrescriptionKindsMoneyResponse.DataBean> feeMap;
    /**
     * Index into selectedMedia of the image being uploaded, and the insert position in imagePaths.
     */
    private int picIndex = 0;
    private Intent editIntent = new Intent();


    //更新显示金额
    private void updatePriceDisplay() {
        //计算是否有代煎费
        extraFee = 0;
        // Any exception inside, such as no entry for the type in feeMap or a non-integer
        // per-treatment count, is caught here. decoctMoney then shows whatever had been added to
        // extraFee before the failure.
        try {
            //有效的剂量
            if (totalPrice > 0 && feeMap != null) {
                PrescriptionKindsMoneyResponse.DataBean charges = feeMap.get(currentMedicinalType);
                // In DOSE mode, a decocted prescription ("y") always pays the per-dose fee.
                // Otherwise only granules, teabag, tgranules and enriched pay it.
                if (charges.getComputeMode().equals("DOSE")) {
                    if (!"y".equals(prescription.getDecoctMedicine())) {
                        if (MedicinalType.granules == currentMedicinalType
                                || MedicinalType.teabag == currentMedicinalType
                                || MedicinalType.tgranules == currentMedicinalType
                                || MedicinalType.enriched == currentMedicinalType) {//帖装颗粒、颗粒剂、袋装
                            // In DOSE mode the fee is in cents per dose, so it is multiplied by
                            // currentPage and divided by 100 to get yuan. For example, fee 500 and
                            // currentPage 7 give 35.00.
                            extraFee += (float) charges.getFee() * currentPage / (float) 100;
                        }
                    } else {
                        extraFee += (float) charges.getFee() * currentPage / (float) 100;
                    }
                    // External-application (waifu) prescriptions also pay packFee cents for each
                    // unit entered in treatmentPerInput. This part is skipped when that field is
                    // blank.
                    if (MedicinalType.waifu == currentMedicinalType && !TextUtils.isEmpty(treatmentPerInput.getText().toString().trim())) {//外敷
                        extraFee += Integer.parseInt(treatmentPerInput.getText().toString().trim()) * charges.getPackFee() / (float) 100;
                    }

                } else if (charges.getComputeMode().equals("TIMES")) {
                    // TIMES charges the fee once, no matter how many doses or how much weight.
                    extraFee += charges.getFee() / (float) 100;
                    if (MedicinalType.waifu == currentMedicinalType && !TextUtils.isEmpty(treatmentPerInput.getText().toString().trim())) {//外敷
                        extraFee += Integer.parseInt(treatmentPerInput.getText().toString().trim()) * charges.getPackFee() / (float) 100;
                    }

                } else if (charges.getComputeMode().equals("UNIT")) {
                    if (charges.getRoundType().equals("CELL")) {
                        // In UNIT mode the weight is cut into computeUnit blocks, and each block
                        // is charged fee cents. With totalWeight 250, unit 100 and fee 300, CELL
                        // rounds 2.5 up to 3 and gives 9.00.
                        extraFee += (float) (Math.ceil(totalWeight / charges.getComputeUnit()) * charges.getFee()) / 100;
                        if (MedicinalType.waifu == currentMedicinalType && !TextUtils.isEmpty(treatmentPerInput.getText().toString().trim())) {//外敷
                            extraFee += (float) Math.ceil(Integer.parseInt(treatmentPerInput.getText().toString().trim()) * charges.getPackFee()) / 100;
                        }

                    } else if (charges.getRoundType().equals("FLOOR")) {
                        // FLOOR drops the partial block, so 250 / 100 becomes 2 blocks. With fee
                        // 300 that gives 6.00.
                        extraFee += (float) (Math.floor(totalWeight / charges.getComputeUnit()) * charges.getFee()) / 100;
                        if (MedicinalType.waifu == currentMedicinalType && !TextUtils.isEmpty(treatmentPerInput.getText().toString().trim())) {//外敷
                            extraFee += (float) Math.floor(Integer.parseInt(treatmentPerInput.getText().toString().trim()) * charges.getPackFee()) / 100;
                        }

                    } else if (charges.getRoundType().equals("COMMON")) {
                        // COMMON rounds half up with Math.round, so 2.5 becomes 3 and 2.4 becomes
                        // 2.
                        extraFee += Math.round(totalWeight / charges.getComputeUnit()) * charges.getFee() / (float) 100;
                        if (MedicinalType.waifu == currentMedicinalType && !TextUtils.isEmpty(treatmentPerInput.getText().toString().trim())) {//外敷
                            extraFee += (float) Math.round(Integer.parseInt(treatmentPerInput.getText().toString().trim()) * charges.getPackFee()) / 100;
                        }

                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        decoctMoney.setText("¥".concat(MedicineUtils.formatTwoDecimals(extraFee)));

        // When showing a loaded detail, only the decoction fee is refreshed here. The medicine fee
        // and the total keep the values they already show.
        if ("专方详情".equals(titleText.getText().toString().trim()) && detailData != null) {
            return;
        }

        // totalPrice × 100 × currentPage is the medicine cost in cents for all doses. For example,
        // 12.5 × 100 × 3 gives 3750.
        medicineFeeStr = MedicineUtils.formatFloatCents(totalPrice * 100 * currentPage);
        medicineFeeText.setText("¥".concat(medicineFeeStr));

        Float minFee = 0f;
        if (doctorFee != 0) {
            minFee = (float) doctorFee;
        }
        // medicineFeeStr is parsed back and added to the yuan fees, so it must stay a plain
        // decimal string in yuan. doctorFee is added as it stands, with no cents conversion.
        float allFloat = Float.parseFloat(medicineFeeStr) + extraFee + minFee;
        allMoney.setText("¥".concat(MedicineUtils.formatTwoDecimals(allFloat)));
    }

    private void showTabooPeriodDialog() {
        TabooSelectDialog dialog = new TabooSelectDialog(this, "请选择服药期间禁忌", tabooList, new TabooSelectDialog.OnTabooSelectedListener() {

            @Override
            public void onTabooSelected(String taboo) {
                // The chosen taboo replaces the diet text rather than being added to it.
                dietEdit.setText(taboo);
            }
        });
        dialog.show();
    }


    private void showSignDialog(List<AutographResponse.DataBean> data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        AlertDialog dialog = builder.create();
        // Not cancelable, so only the OK and cancel buttons close it.
        dialog.setCancelable(false);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_medicine, null);
        MaxHeightRecyclerView recyclerView = inflate.findViewById(R.id.recyclerView);
        AutographAdapter adapter = new AutographAdapter(data);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(mContext));
        recyclerView.setAdapter(adapter);
        CheckBox modifyCheckbox = inflate.findViewById(R.id.cb_medicine_protocol);

        modifyCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    inflate.findViewById(R.id.tv_ok).setBackgroundResource(R.drawable.shape_login_btn);
                } else {
                    inflate.findViewById(R.id.tv_ok).setBackgroundResource(R.drawable.shape_e5_5dp);

                }
            }
        });
        //点击事件
        inflate.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The template flow saves without the no-modification checkbox. A non-zero
                // templateId means update rather than add.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                    if (getIntent().getIntExtra("templateId", 0) != 0) {
                        getDataFromServer("https://app.herbalcare.example:8443/api/template/update", detailData2, BaseStringResponse.class, true,
                                null);
                    } else {
                        getDataFromServer("https://app.herbalcare.example:8443/api/template/add", detailData2, BaseStringResponse.class, true,
                                null);
                    }
                } else {
                    // The checkbox only restyles the OK button, so the check has to be enforced
                    // again here.
                    if (!modifyCheckbox.isChecked()) {
                        ToastUtils2.show("请勾选无需修改选择框");
                        return;
                    }
                    detailData2.isSign = "2";
                    detailData2.awardPrice = awardFee;
                    // A "detail" extra takes precedence and goes to updateNoAudit, whatever
                    // specialId is.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("detail"))) {
                        getDataFromServer("https://app.herbalcare.example:8443/api/doctor/zf/template/updateNoAudit", detailData2, BaseStringResponse.class, true, null);
                    } else {
                        if (specialId == 0) {
                            getDataFromServer("https://app.herbalcare.example:8443/api/doctor/zf/template/add", detailData2, BaseStringResponse.class, true, null);
                        } else {
                            //编辑专方弹窗
                            DialogUtils.showAlertDialogNoCancel(mContext, "是否确认当前专病方?", "确认", "取消", new DialogUtils.AlertListener() {
                                @Override
                                public void onConfirm(AlertDialog dialog) {
                                    // The id is set only on confirm, so the update carries the
                                    // special being edited.
                                    detailData2.id = specialId;
                                    getDataFromServer("https://app.herbalcare.example:8443/api/doctor/zf/template/update", detailData2, BaseStringResponse.class, true, null);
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
                        // This closes the sign dialog even while the confirmation dialog is still
                        // open.
                        dialog.dismiss();

                    }

                }

            }
        });

        inflate.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

        // The content view is set after show(), once the window exists, so the inflated layout
        // replaces the default one.
        dialog.getWindow().setContentView(inflate);

    }


    //上传图片
    private void showChoosePicDialog() {
        List<String> list = new ArrayList<>();
        list.add("拍照");
        list.add("相册");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    picIndex = 0;
                    PictureSelector.create(AddSpecialActivity.this)
                            .openCamera(PictureMimeType.ofImage())
                            .loadImageEngine(ImageEngineFactory.create())
                            .selectionMode(PictureConfig.SINGLE)
                            .previewImage(false)
                            .previewVideo(false)
                            .enablePreviewAudio(false)
                            .isCamera(false)
                            .enableCrop(false)// 是否裁剪
                            .compress(false)// 是否压缩
                            .selectionMedia(selectedMedia)// 是否传入已选图片
                            .previewEggs(false)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                            .minimumCompressSize(100)// 小于100kb的图片不压缩
                            .forResult(188);
                } else if (position == 1) {
                    // A gallery pick starts from an empty selection, so picIndex walks only the
                    // new batch.
                    if (selectedMedia.size() > 0) {
                        selectedMedia.clear();
                    }
                    picIndex = 0;
                    int imgSize;
                    // imagePaths holds the uploaded paths plus a trailing "添加" placeholder, so
                    // size - 1 is the number already uploaded. With one upload the size is 2,
                    // which leaves 2 of the 3 slots.
                    imgSize = 3 - (imagePaths.size() - 1);
                    PictureSelector.create(AddSpecialActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .loadImageEngine(ImageEngineFactory.create())//加载图片引擎
                            .imageSpanCount(4)// 每行显示个数 int
                            .maxSelectNum(imgSize)// 最大图片选择数量 int
                            .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                            .previewImage(false)// 是否可预览图片 true or false
                            .previewVideo(false)// 是否可预览视频 true or false
                            .enablePreviewAudio(false) // 是否可播放音频 true or false
                            .isCamera(false)// 是否显示拍照按钮 true or false
                            .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                            .enableCrop(false)// 是否裁剪 true or false
                            .compress(false)// 是否压缩 true or false
                            .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义 int
                            .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示 true or false
                            .freeStyleCropEnabled(false)// 裁剪框是否可拖拽 true or false
                            .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                            .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                            .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                            .openClickSound(false)// 是否开启点击声音 true or false
                            .selectionMedia(selectedMedia)// 是否传入已选图片
                            .forResult(188);
                }
            }
        }, list);
    }

    private SelectDialog showDialog(SelectDialog.OnItemSelectListener listener, List<String> list) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, list);
        // Showing a dialog on a finishing activity can throw a window token error. The dialog is
        // still returned.
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Maps ratio 0, 25, 50, 75 or 100 to isAddSugar "a" to "e". The estimate is 80% of the weight
     * scaled by 0.5, 0.75, 1, 1.25 or 1.5. Any other ratio changes neither the estimate nor the
     * flags.
     */
    private void applySugarRatio(int ratio) {

        float totalweight = 0;
        for (GetAllMedicineResponse.DataBean commonMedicine : selectedMedicines) {
            // These ids are counted as medicinalNum times a fixed gram factor (20, 25, 15 and 15).
            // Items whose unit is "粒" add no weight at all.
            if (commonMedicine.getId() == 238) {//阿胶特殊处理
                totalweight += commonMedicine.getMedicinalNum() * 20;
            } else if (commonMedicine.getId() == 239) {//龟板胶
                totalweight += commonMedicine.getMedicinalNum() * 25;
            } else if (commonMedicine.getId() == 1857) {//鹿角胶
                totalweight += commonMedicine.getMedicinalNum() * 15;
            } else if (commonMedicine.getId() == 2527) {//驴皮胶
                totalweight += commonMedicine.getMedicinalNum() * 15;
            } else if (!commonMedicine.getUnit().equals("粒")) {
                totalweight += commonMedicine.getMedicinalNum();
            }
            // One over-sign medicine marks the whole prescription "2". Nothing here sets it back.
            if ("2".equals(commonMedicine.getIs_over_sign())) {
                prescription.setIs_over_sign("2");
            }
        }
        // The pill estimate and the day count apply only when a prescriptionType extra was passed.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
            estimateType.setText("预计出丸");
            frequencyLayout.setVisibility(View.GONE);
            gaoFangLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            estimateDayLayout.setVisibility(View.VISIBLE);
            estimateDosageHint.setText("(约为药材总量的80%)");
            double estimateWeight = totalweight * 0.8;
            estimateGram.setText((int) estimateWeight + "克");
            if (ratio == 0) {
                estimateDosageHint.setText("(约为药材总量的40%)");
                double totle = estimateWeight * 0.5;
                // Both bhoneyInput and treatmentPerInput must hold integers before this runs;
                // otherwise parseInt throws out of the method. Days = grams ÷ (bhoney ×
                // treatmentPer), truncated. For example, 600 g at 6 × 3 gives 33 days.
                int day = (int) ((totle) / (Integer.parseInt(bhoneyInput.getText().toString()) * Integer.parseInt(treatmentPerInput.getText().toString())));
                dayCountInput.setText(day + "");
                estimateGram.setText((int) totle + "克");
                prescription.setIsAddSugar("a");
                detailData2.isAddSugar = "a";
            } else if (ratio == 25) {
                estimateDosageHint.setText("(约为药材总量的60%)");
                double totle = estimateWeight * 0.75;
                int day = (int) ((totle) / (Integer.parseInt(bhoneyInput.getText().toString()) * Integer.parseInt(treatmentPerInput.getText().toString())));
                dayCountInput.setText(day + "");
                estimateGram.setText((int) totle + "克");
                prescription.setIsAddSugar("b");
                detailData2.isAddSugar = "b";
            } else if (ratio == 50) {
                estimateDosageHint.setText("(约为药材总量的80%)");
                double totle = estimateWeight;
                int day = (int) ((totle) / (Integer.parseInt(bhoneyInput.getText().toString()) * Integer.parseInt(treatmentPerInput.getText().toString())));
                dayCountInput.setText(day + "");
                estimateGram.setText((int) totle + "克");
                prescription.setIsAddSugar("c");
                detailData2.isAddSugar = "c";

            } else if (ratio == 75) {
                estimateDosageHint.setText("(约为药材总量的100%)");
                double totle = estimateWeight * 1.25;
                int day = (int) ((totle) / (Integer.parseInt(bhoneyInput.getText().toString()) * Integer.parseInt(treatmentPerInput.getText().toString())));
                dayCountInput.setText(day + "");
                estimateGram.setText((int) totle + "克");
                prescription.setIsAddSugar("d");
                detailData2.isAddSugar = "d";
            } else if (ratio == 100) {
                estimateDosageHint.setText("(约为药材总量的120%)");
                double totle = estimateWeight * 1.5;
                int day = (int) ((totle) / (Integer.parseInt(bhoneyInput.getText().toString()) * Integer.parseInt(treatmentPerInput.getText().toString())));
                dayCountInput.setText(day + "");
                estimateGram.setText((int) totle + "克");
                prescription.setIsAddSugar("e");
                detailData2.isAddSugar = "e";
            }
        }
    }


    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse response) {
        // Each uploaded path is inserted at picIndex, ahead of the placeholder. The placeholder
        // stays last until the list holds three real paths.
        imagePaths.add(picIndex, response.getData());
        // At four entries with the placeholder last, the placeholder is dropped, so the list holds
        // exactly 3 paths and the hint reads 3/3.
        if (imagePaths.size() == 4) {
            //去掉添加图片的标记
            if (imagePaths.get(3).equals("添加")) {
                imagePaths.remove("添加");
            }
            uploadHintText.setText("请上传能说明是专方协定方的材料(" + imagePaths.size() + "/3)");
        } else {
            uploadHintText.setText("请上传能说明是专方协定方的材料(" + (imagePaths.size() - 1) + "/3)");
        }
        picIndex++;
        // Uploads run one at a time. Each success starts the next selected image, and the adapter
        // is refreshed after the last one or an image that fails to compress.
        if (picIndex > selectedMedia.size() - 1) {
            picAdapter.notifyDataSetChanged();
        } else {
            try {
                // On API 29 and above the picked path is resolved through MediaStore's DATA column
                // before it is read as a file.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)//android 10
                {
                    Cursor res = managedQuery(Uri.parse(selectedMedia.get(picIndex).getPath()), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    String path = selectedMedia.get(picIndex).getPath();
                    if (res != null && res.moveToFirst()) {
                        path = res.getString(res.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    }
                    // Each image is compressed before upload. An IOException skips that image and
                    // stops the chain.
                    uploadFile("https://app.herbalcare.example:8443/api/file/upload", new Compressor(mContext).compressToFile(new File(path)));

                } else {
                    uploadFile("https://app.herbalcare.example:8443/api/file/upload", new Compressor(mContext).compressToFile(new File(selectedMedia.get(picIndex).getPath())));
                }
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils2.showToast("图片处理失败，请重新选择");
                picAdapter.notifyDataSetChanged();
            }
        }
    }
    private TextView packUnitText;
    private boolean isEditMode;
    private TextView imageTipText;
    private TextView doseUnitText;
    private EditText extraEdit;
    private TextView editEntryText;
    private TextView dayUnitText;
    private List<GetAllMedicineResponse.DataBean> tempMedicines = new ArrayList<>();
    private List<LocalMedia> selectedPictures = new ArrayList<>();
    /**
     * Remembered day count, set when a saved prescription supplies one.
     */
    private int dayNumTemp = 1;
    private int currentIndex = 0;

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        if (response instanceof PrescriptionKindsMoneyResponse) {
            prescriptionKindsList = ((PrescriptionKindsMoneyResponse) response).getData();
            if (prescriptionKindsList != null) {
                feeMap = new HashMap<>();
                medicinalTypeList.clear();

                // With a prescriptionType extra, a fixed list of six types is offered and feeMap
                // stays empty. Otherwise the types and their fees come from the server list.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                    medicinalTypeList.add(new MedicainalTypeBean(MedicinalType.liquid, "汤剂", false));
                    medicinalTypeList.add(new MedicainalTypeBean(MedicinalType.plaster, "膏方", false));
                    medicinalTypeList.add(new MedicainalTypeBean(MedicinalType.powder, "粉剂", false));
                    medicinalTypeList.add(new MedicainalTypeBean(MedicinalType.capsule, "胶囊", false));
                    medicinalTypeList.add(new MedicainalTypeBean(MedicinalType.honey, "蜜丸", false));
                    medicinalTypeList.add(new MedicainalTypeBean(MedicinalType.wbolus, "水丸", false));
                } else {
                    for (int i = 0; i < prescriptionKindsList.size(); i++) {
                        // feeMap is keyed by handle type, so a later entry with the same type
                        // replaces an earlier one.
                        feeMap.put(prescriptionKindsList.get(i).getHandleType(), prescriptionKindsList.get(i));
                        medicinalTypeList.add(new MedicainalTypeBean(prescriptionKindsList.get(i).getHandleType(), prescriptionKindsList.get(i).getHandleTypeCN(), false));
                    }
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("addspecial"))) {
                        //当前剂型在可选剂型中时默认选中
                        boolean isExist = prescription != null && prescription.getHandleType() != null && prescriptionKindsList.stream()
                                .anyMatch(data -> prescription.getHandleType() == data.getHandleType());
                        if (isExist) {
                            if (medicinalTypeList != null && medicinalTypeList.size() > 0) {
                                for (int j = 0; j < medicinalTypeList.size(); j++) {
                                    if (medicinalTypeList.get(j).getMedicinalType() == prescription.getHandleType())
                                        medicinalTypeList.get(j).setSelect(true);
                                }
                            }
                            // Only plaster keeps a decoction choice that must exist in some kind's
                            // decoction list. A stored value found in none is reset to empty.
                            if (prescription.getHandleType() == MedicinalType.plaster) {
                                //煎服方式不在可选列表中时清空
                                boolean found = false;
                                if (!TextUtils.isEmpty(prescription.getDecoctMedicine())) {
                                    // 遍历找到匹配的 decoct
                                    for (int i = 0; i < prescriptionKindsList.size(); i++) {
                                        if (prescriptionKindsList.get(i).getDecoctList() != null && prescriptionKindsList.get(i).getDecoctList().size() > 0) {
                                            for (int j = 0; j < prescriptionKindsList.get(i).getDecoctList().size(); j++) {
                                                if (prescriptionKindsList.get(i).getDecoctList().get(j).getDecoct().equals(prescription.getDecoctMedicine())) {
                                                    found = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                if (!found) {
                                    prescription.setDecoctMedicine("");
                                    prescription.setDecoctMedicineCN("");
                                }
                            }
                            applyMedicinalType(prescription.getHandleType());
                        } else {
                            if (prescription != null) {
                                prescription.setHandleType(null);
                                currentMedicinalType2 = null;
                            }
                        }
                    }
                }
                // When prescription content was passed in, the medicines are filled from it
                // instead of following the template or unclassified setup.
                if (getIntent().getSerializableExtra("updatePrescriptionSec") != null) {
                    fillPrescriptionMedicines();
                } else {
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                        // Template id 0 means a new template. It starts preselected as
                        // unclassified, and the unclassified layout is hidden.
                        if (getIntent().getIntExtra("templateId", 0) == 0) {
                            MedicinalType type = MedicinalType.unclassified;
                            medicinalTypeList.add(new MedicainalTypeBean(type, "不分类", true));
                            prescription.setHandleType(type);
                            layoutUnclassified.setVisibility(View.GONE);
                            handleTypeName = type.getChName();
                        } else {
                            // editMode is cleared after the detail request, so later fee responses
                            // do not request the template again.
                            if (editMode) {
                                medicinalTypeList.add(new MedicainalTypeBean(MedicinalType.unclassified, "不分类", false));
                                HttpParams params = new HttpParams();
                                params.put("token", AppConfig.authToken);
                                params.put("id", getIntent().getIntExtra("templateId", 0));
                                getDataFromServer("https://api.example:8443/api/template/detail", params, SpecialDiseaseDetailResponse.class, true, null);
                                editMode = false;
                            }
                        }
                    }
                }
                medicinalTypeAdapter.notifyDataSetChanged();
            }
            // A positive specialId means an existing prescription. The detail extra chooses
            // read-only wording over edit wording.
            if (specialId > 0) {
                if (!TextUtils.isEmpty(getIntent().getStringExtra("detail")))
                    titleText.setText("专方详情");
                else
                    titleText.setText("编辑专方");
            }

            // Default prices are loaded after every kinds response, even when its list is null.
            loadDefaultPrices();
        } else if (response instanceof MedicineAvoidsResponse) {
            List<String> tempTabooList = ((MedicineAvoidsResponse) response).getData();
            // Taboo entries are appended each time this response arrives. The list is not cleared
            // first.
            for (int i = 0; i < tempTabooList.size(); i++) {
                tabooList.add(new TabooBean(tempTabooList.get(i), false));
            }
        } else if (response instanceof MedicineListBean) {
            medicineListBean = (MedicineListBean) response;
            partnerList.clear();
            String medicine_list_bean = (String) PreferenceHelper.getPreference(this, "medicine_list_bean" + MainActivity.doctorInfo.getCurrenWorkNo(), "");
            String partnerNo2 = "";
            for (int i = 0; i < partnerList.size(); i++) {
                partnerNo2 = TextUtils.isEmpty(partnerNo2) ? partnerNo2 + partnerList.get(i).getPartnerNo() : partnerNo2 + "," + partnerList.get(i).getPartnerNo();
            }
            if (!TextUtils.isEmpty(medicine_list_bean))
                PreferenceHelper.putPreference(this, "medicine_list_bean" + MainActivity.doctorInfo.getCurrenWorkNo(), (medicine_list_bean + "," + partnerNo2));
            else
                PreferenceHelper.putPreference(this, "medicine_list_bean" + MainActivity.doctorInfo.getCurrenWorkNo(), partnerNo2);

            // A preset shop number, taken from the loaded detail, selects the matching partner's
            // name, ratio and label. With none set, the first partner becomes the default.
            if (!TextUtils.isEmpty(areaNo) && medicineListBean != null) {
                partnerList.addAll(medicineListBean.getData());
                if (partnerList != null && partnerList.size() > 0) {
                    for (int i = 0; i < partnerList.size(); i++) {
                        if (partnerList.get(i).getPartnerNo().equals(areaNo)) {
                            partnerNameText.setText(partnerList.get(i).getPartnerName());
                            changeRatio = partnerList.get(i).getChangeRatio();
                            // Index i is valid for getData() too, because partnerList was cleared
                            // and then filled from that same list in the same order.
                            if (!TextUtils.isEmpty(medicineListBean.getData().get(i).getLabel())) {
                                MedicineUtils.loadImageWithPlaceholder(ivPartnerLabel, medicineListBean.getData().get(i).getLabel());
                            } else {
                                ivPartnerLabel.setVisibility(View.GONE);
                            }
                            break;
                        }
                    }
                }
            } else if (medicineListBean != null) {
                partnerList.addAll(medicineListBean.getData());
                if (partnerList.size() != 0) {
                    medicineTypeRecyclerView.setVisibility(View.VISIBLE);
                    klLayout.setVisibility(View.VISIBLE);
                    // The first partner becomes the default shop. Its ratio drives granule
                    // conversion in the medicine adapter.
                    areaNo = partnerList.get(0).getPartnerNo();
                    changeRatio = partnerList.get(0).getChangeRatio();
                    if (!TextUtils.isEmpty(medicineListBean.getData().get(0).getLabel())) {
                        MedicineUtils.loadImageWithPlaceholder(ivPartnerLabel, medicineListBean.getData().get(0).getLabel());
                    } else {
                        ivPartnerLabel.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(partnerList.get(0).getPartnerName())) {
                        partnerNameText.setText(partnerList.get(0).getPartnerName());
                    }
                } else {
                    medicineTypeRecyclerView.setVisibility(View.GONE);
                    klLayout.setVisibility(View.GONE);
                }
            }

            if ("granules".equals(dosageForm))
                medicineAdapter.updateDosageForm(dosageForm, changeRatio, handleTypeName);
            // 处理编辑我的模板逻辑
            if ("编辑我的模板".equals(titleText.getText().toString().trim()) && detailData != null) {
                layoutPartnerSection.setVisibility(View.GONE);
                klLayout.setVisibility(View.GONE);

                // Each item takes the kind of the medicine with the same id. All pairs are
                // compared, so the cost grows with both list sizes.
                for (int k = 0; k < allMedicines.size(); k++) {
                    for (int j = 0; j < prescriptionItems.size(); j++) {
                        if (prescriptionItems.get(j).getId() == allMedicines.get(k).getId()) {
                            prescriptionItems.get(j).setKind(allMedicines.get(k).getKind());
                        }
                    }
                }
                // Items are rebuilt as DataBean objects because the medicine adapter works on
                // selectedMedicines.
                for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean : prescriptionItems) {
                    GetAllMedicineResponse.DataBean dataBean = new GetAllMedicineResponse.DataBean();
                    dataBean.setName(listBean.getMedicineName());
                    dataBean.setMedicinalNum(listBean.getMedicineNum());
                    dataBean.setId(listBean.getId());
                    dataBean.setOverTip(listBean.getOverTip());

                    dataBean.setPrice(listBean.getPrice());
                    dataBean.setUnit(listBean.getUnit());
                    dataBean.setKind(listBean.getKind());
                    dataBean.setHandle(listBean.getHandle());
                    dataBean.setReverseIds(listBean.getReverseIds());
                    dataBean.setOverquatity(listBean.getOverQuatity());
                    dataBean.setHandle(listBean.getHandle());
                    selectedMedicines.add(dataBean);
                }

                if (selectedMedicines.size() > 0) {
                    medicineRecyclerView.setVisibility(View.VISIBLE);
                    medicineAdapter.notifyDataSetChanged();
                    // Prices and amounts go through BigDecimal built from strings, so 0.1 × 3 sums
                    // to exactly 0.3 before the final float conversion.
                    BigDecimal sum = new BigDecimal("0.00");
                    for (GetAllMedicineResponse.DataBean item : selectedMedicines) {
                        sum = sum.add(new BigDecimal(String.valueOf(item.getPrice())).multiply(new BigDecimal(String.valueOf(item.getMedicinalNum()))));
                        // Weight rule: ids 238, 239, 1857 and 2527 count 20, 25, 15 and 15 per
                        // unit, and other items in 粒 add nothing. Example: 2 units of id 239 plus
                        // 30 of an ordinary herb add 50 + 30 = 80. The total is added onto the
                        // existing totalWeight field.
                        if (item.getId() == 238)
                            totalWeight = totalWeight + item.getMedicinalNum() * 20;
                        else if (item.getId() == 239)
                            totalWeight = totalWeight + item.getMedicinalNum() * 25;
                        else if (item.getId() == 1857)
                            totalWeight = totalWeight + item.getMedicinalNum() * 15;
                        else if (item.getId() == 2527)
                            totalWeight = totalWeight + item.getMedicinalNum() * 15;
                        else if (!item.getUnit().equals("粒"))
                            totalWeight += item.getMedicinalNum();
                        // One item marked "2" is enough to mark the whole prescription.
                        if("2".equals(item.getIs_over_sign()))
                            prescription.setIs_over_sign("2");
                    }
                    totalPrice = Float.parseFloat(String.valueOf(sum));
                }

                if (detailData != null && !TextUtils.isEmpty(detailData.name))
                    etName.setText(detailData.name);

                if (detailData != null && !TextUtils.isEmpty(detailData.diagnosis))
                    diagnosisEdit.setText(detailData.diagnosis);

                // The label 颗粒剂 is stored under the granules enum's own Chinese name so later name
                // comparisons match.
                if ("颗粒剂".equals(detailData.handleTypeCN))
                    handleTypeName = MedicinalType.granules.getChName();
                else
                    handleTypeName = detailData.handleTypeCN;

                MedicinalType medicinalType = null;
                // Codes outside this set leave the type null. An empty code means unclassified.
                if (!TextUtils.isEmpty(detailData.handleType)) {
                    if (detailData.handleType.equals("liquid"))
                        medicinalType = MedicinalType.liquid;
                    else if (detailData.handleType.equals("plaster"))
                        medicinalType = MedicinalType.plaster;
                    else if (detailData.handleType.equals("powder"))
                        medicinalType = MedicinalType.powder;
                    else if (detailData.handleType.equals("honey"))
                        medicinalType = MedicinalType.honey;
                    else if (detailData.handleType.equals("wbolus"))
                        medicinalType = MedicinalType.wbolus;
                    else if (detailData.handleType.equals("capsule"))
                        medicinalType = MedicinalType.capsule;
                    else if (detailData.handleType.equals("granules")) {
                        medicinalType = MedicinalType.granules;
                        if (!TextUtils.isEmpty(detailData.bewrite))
                            beWriteInput.setText(detailData.bewrite);
                        if (!TextUtils.isEmpty(detailData.diagnosis))
                            diagnosisEdit.setText(detailData.diagnosis);
                    }
                } else {
                    medicinalType = MedicinalType.unclassified;
                }

                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                    // Removing inside the index loop skips the entry after each removal, so the
                    // outer while repeats until one entry remains. That survivor is selected just
                    // below.
                    while (medicinalTypeList.size() > 1) {
                        for (int i = 0; i < medicinalTypeList.size(); i++) {
                            if (!handleTypeName.equals(medicinalTypeList.get(i).getMedicinalType().getChName())) {
                                medicinalTypeList.remove(i);
                            }
                        }
                    }
                    if (medicinalTypeList.size() == 1)
                        medicinalTypeList.get(0).setSelect(true);
                } else {
                    for (int i = 0; i < medicinalTypeList.size(); i++) {
                        // The saved type name 未分类 corresponds to the list entry labelled 不分类.
                        if (handleTypeName.equals("未分类")) {
                            if (medicinalTypeList.get(i).getMedicinalType().getChName().equals("不分类"))
                                medicinalTypeList.get(i).setSelect(true);
                        } else {
                            if (handleTypeName.equals(medicinalTypeList.get(i).getMedicinalType().getChName()))
                                medicinalTypeList.get(i).setSelect(true);
                        }
                    }
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundResource(R.drawable.shape_home_status);
                }

                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType")))
                    medicinalTypeAdapter.setSelection(null, "no");
                medicinalTypeAdapter.notifyDataSetChanged();
                if (!TextUtils.isEmpty(detailData.decoctMedicine))
                    selectDecoctType(detailData.decoctMedicine);
                applyMedicinalType(medicinalType);

                if (!TextUtils.isEmpty(detailData.handleType)) {
                    // Per-day style types show day count and times per day. Liquid also shows the
                    // amount, teabag clears the per-day field, and granule-like types mirror the
                    // per-day value into the day input.
                    if (detailData.handleType.equals("liquid") || detailData.handleType.equals("granules") || detailData.handleType.equals("enriched") || detailData.handleType.equals("tgranules") || detailData.handleType.equals("teabag")) {
                        if (detailData.treatmentNum == 0)
                            treatmentNumInput.setText("");
                        else
                            treatmentNumInput.setText(String.valueOf(detailData.treatmentNum));
                        if (detailData.treatmentPer == 0)
                            treatmentPerInput.setText("");
                        else
                            treatmentPerInput.setText(String.valueOf(detailData.treatmentPer));

                        if (detailData.handleType.equals("liquid")) {
                            if (!TextUtils.isEmpty(detailData.dose))
                                amountInput.setText(String.valueOf(detailData.dose));
                            else
                                amountInput.setText("");
                        } else if (detailData.handleType.equals("teabag")) {
                            treatmentPerInput.setText("");
                        } else {
                            if (detailData.treatmentPer == 0)
                                dayCountInput.setText("");
                            else
                                dayCountInput.setText(String.valueOf(detailData.treatmentPer));
                        }
                    } else {
                        if (detailData.treatmentNum != 0)
                            dayCountInput.setText(String.valueOf(detailData.treatmentNum));
                        if (detailData.treatmentPer != 0)
                            treatmentPerInput.setText(String.valueOf(detailData.treatmentPer));

                        if (handleTypeName.equals(MedicinalType.powder.getChName()) || handleTypeName.equals(MedicinalType.capsule.getChName())) {
                            // The dose must be an integer string here, because parseInt throws on
                            // empty or decimal text.
                            if (Integer.parseInt(detailData.dose) != 0)
                                capsuleDoseInput.setText(detailData.dose);
                        } else if (handleTypeName.equals(MedicinalType.honey.getChName()) || handleTypeName.equals(MedicinalType.wbolus.getChName())) {
                            if (Integer.parseInt(detailData.dose) != 0)
                                bhoneyInput.setText(detailData.dose);
                            if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                prescription.setIsAddSugar(detailData.isAddSugar);
                                //计算蜜丸
                                float medicineWeight = 0;
                                for (GetAllMedicineResponse.DataBean medicine : selectedMedicines) {
                                    if (medicine.getId() == 238)
                                        medicineWeight += medicine.getMedicinalNum() * 20;
                                    else if (medicine.getId() == 239)
                                        medicineWeight += medicine.getMedicinalNum() * 25;
                                    else if (medicine.getId() == 1857)
                                        medicineWeight += medicine.getMedicinalNum() * 15;
                                    else if (medicine.getId() == 2527)
                                        medicineWeight += medicine.getMedicinalNum() * 15;
                                    else if (!medicine.getUnit().equals("粒"))
                                        medicineWeight += medicine.getMedicinalNum();
                                }
                                // Without a dose and a per-day count the day ticks cannot be
                                // computed. This return leaves the rest of the handler unrun, so
                                // usage, diet, images and fees are not filled in on this path.
                                if (treatmentPerInput.getText().toString().equals("") || bhoneyInput.getText().toString().equals(""))
                                    return;
                                //结果取整
                                double dayNum = (medicineWeight * 0.8) / ((Integer.parseInt(bhoneyInput.getText().toString()))
                                        * (Integer.parseInt(treatmentPerInput.getText().toString())));
                                String[] dayProgressSection = {(int) (dayNum * 0.5) + "天", (int) (dayNum * 0.75) + "天", (int) (dayNum) + "天", (int) (dayNum * 1.25) + "天", (int) (dayNum * 1.5) + "天"};
                                dayProgressSeekBar.customTickTexts(dayProgressSection);
                                int barProgress = 0;
                                // The saved day count is matched against the truncated ticks to
                                // restore the slider. The ticks map to progress 0/25/50/75/100 and
                                // sugar codes a–e. A count that matches no tick falls into the
                                // last branch (100, "e"). A count of 0 means nothing was saved, so
                                // the middle tick (50, "c") is used.
                                if (prescription.getTreatmentNum() != 0) {
                                    customSectionColorLayout.setVisibility(View.VISIBLE);
                                    if (prescription.getTreatmentNum() == (int) (dayNum * 0.5)) {
                                        barProgress = 0;
                                        prescription.setIsAddSugar("a");
                                    } else if (prescription.getTreatmentNum() == (int) (dayNum * 0.75)) {
                                        barProgress = 25;
                                        dayProgressSeekBar.setProgress(0f);
                                        prescription.setIsAddSugar("b");
                                    } else if (prescription.getTreatmentNum() == (int) (dayNum)) {
                                        barProgress = 50;
                                        prescription.setIsAddSugar("c");
                                    } else if (prescription.getTreatmentNum() == (int) (dayNum * 1.25)) {
                                        barProgress = 75;
                                        prescription.setIsAddSugar("d");
                                    } else {
                                        barProgress = 100;
                                        prescription.setIsAddSugar("e");
                                    }
                                } else {
                                    barProgress = 50;
                                    prescription.setIsAddSugar("c");
                                }
                                dayProgressSeekBar.setProgress(barProgress);

                                // The sugar ratio follows the slider position, so it must be
                                // applied after the progress is set.
                                applySugarRatio(barProgress);
                            }
                        } else if (handleTypeName.equals(MedicinalType.plaster.getChName())) {
                            if (!TextUtils.isEmpty(detailData.dose)) {
                                etUnitCount.setText(detailData.dose);
                            }

                            prescription.setDecoctMedicine(detailData.decoctMedicine);
                        }
                    }

                    // A capsule always sets decoction code "d" in both prescription and
                    // detailData2, with capsuleA shown as chosen.
                    if (handleTypeName.equals(MedicinalType.capsule.getChName())) {
                        currentMedicinalType2 = MedicinalType.capsule;
                        capsuleA.setBackgroundResource(R.drawable.shape_login_btn);
                        capsuleA.setTextColor(Color.WHITE);
                        capsuleB.setBackgroundResource(R.drawable.shape_prescription_gary);
                        capsuleB.setTextColor(mContext.getResources().getColor(R.color.black3));

                        prescription.setDecoctMedicine("d");
                        detailData2.decoctMedicine = "d";
                    }
                }

                if (!TextUtils.isEmpty(detailData.take))
                    etUsage.setText(detailData.take);

                if (!TextUtils.isEmpty(detailData.diet))
                    dietEdit.setText(detailData.diet);

                if (!TextUtils.isEmpty(detailData.doctorRemark))
                    doctorRemarkEdit.setText(detailData.doctorRemark);

                if (!TextUtils.isEmpty(detailData.treatment))
                    adviceEdit.setText(detailData.treatment);

                imagePaths.clear();
                if (!TextUtils.isEmpty(detailData.images)) {
                    // Images are stored as one comma-separated string. The "添加" placeholder is
                    // appended while fewer than three exist, so "a,b" gives [a, b, 添加] and the tip
                    // reads (2/3).
                    imageTipText.setText("请上传能说明是专方协定方的材料(" + Arrays.asList(detailData.images.split(",")).size() + "/3)");
                    imagePaths.addAll(Arrays.asList(detailData.images.split(",")));
                    if (imagePaths.size() > 0 && imagePaths.size() < 3)
                        imagePaths.add("添加");
                } else {
                    imageTipText.setText("请上传能说明是专方协定方的材料(0/3)");
                    imagePaths.add("添加");
                }

                picAdapter.notifyDataSetChanged();
                // Template id 0 means a special prescription with fee fields. Otherwise the screen
                // saves a template and fees are left untouched.
                if (getIntent().getIntExtra("templateId", 0) == 0) {
                    submitButton.setText("确认提交");
                    editText.setText("编辑");
                    editText.setTextColor(getResources().getColor(R.color.shape_status_bg));
                    // doctorPrice is in cents. The cast applies before the division, so the fee is
                    // whole yuan truncated: 1999 becomes 19.
                    doctorFee = (int) detailData.doctorPrice / 100;
                    amountEdit2.setText(String.valueOf(doctorFee));
                    doctorFeeText.setText("¥".concat(MedicineUtils.formatFloatCents(detailData.doctorPrice)));

                    if (!TextUtils.isEmpty(detailData.secondKind)) {
                        awardCheckBox.setChecked(true);
                        detailData2.secondKind = "teacher";
                        rlFollowUpDetail.setVisibility(View.VISIBLE);
                        awardLayout.setVisibility(View.VISIBLE);
                        awardFee = (int) detailData.awardPrice / 100;
                        awardFeeInput.setText(String.valueOf(awardFee));
                        awardFeeText.setText("¥".concat(MedicineUtils.formatTwoDecimals(awardFee)));
                        // The teacher's share is what remains of the doctor fee after the
                        // assistant's fee, for example 50 − 20 = 30.
                        teacherFeeText.setText("¥".concat(MedicineUtils.formatTwoDecimals(doctorFee - awardFee)));
                    } else {
                        detailData2.secondKind = "";
                        rlFollowUpDetail.setVisibility(View.GONE);
                        awardLayout.setVisibility(View.GONE);
                    }
                    medicineFeeText.setText("¥".concat(MedicineUtils.formatTwoDecimals(detailData.medicinePrice / 100f)));
                    // Total equals the doctor fee plus the extra fee plus the medicine fee in
                    // yuan, for example 19 + 0 + 1250 / 100 = 31.5.
                    allMoney.setText("¥".concat(MedicineUtils.formatTwoDecimals((doctorFee + extraFee + detailData.medicinePrice / 100f))));
                } else {
                    submitButton.setText("保存模板");
                }

                // Detail mode makes every input read-only, hides submit and fee editing, and shows
                // fixed fee texts instead.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("detail"))) {//详情状态不可编辑
                    submitButton.setVisibility(View.GONE);
                    etName.setEnabled(false);
                    diagnosisEdit.setEnabled(false);
                    beWriteInput.setEnabled(false);

                    editEntryText.setVisibility(View.GONE);
                    amountEdit2.setBackground(null);
                    amountEdit2.setEnabled(false);
                    clearImage.setVisibility(View.GONE);
                    treatmentNumInput.setBackground(null);
                    treatmentNumInput.setEnabled(false);
                    treatmentPerInput.setBackground(null);
                    treatmentPerInput.setEnabled(false);
                    amountInput.setBackground(null);
                    amountInput.setEnabled(false);

                    bhoneyInput.setBackground(null);
                    bhoneyInput.setEnabled(false);

                    capsuleDoseInput.setBackground(null);
                    capsuleDoseInput.setEnabled(false);
                    etUnitCount.setBackground(null);
                    etUnitCount.setEnabled(false);
                    dayCountInput.setBackground(null);
                    dayCountInput.setEnabled(false);
                    etUsage.setEnabled(false);
                    extraEdit.setBackground(null);
                    extraEdit.setEnabled(false);
                    dietEdit.setEnabled(false);
                    adviceEdit.setEnabled(false);
                    doctorRemarkEdit.setEnabled(false);
                    detailData2.id = specialId;
                    isEditMode = true;
                    editButton.setVisibility(View.GONE);
                    studentFeeTip.setVisibility(View.GONE);
                    amountEdit2.setVisibility(View.GONE);
                    awardFeeInput.setVisibility(View.GONE);
                    awardFeeText.setVisibility(View.VISIBLE);
                    doctorFeeText.setVisibility(View.VISIBLE);
                }
            } else {
                requestHandleFee(areaNo);
            }
        } else if (response instanceof GetAllMedicinesPesponse) {
            GetAllMedicinesPesponse getAllMedicinesPesponse = (GetAllMedicinesPesponse) response;
            // This is the counterpart of the template branch. It fills the form whenever the title
            // is not 编辑我的模板 and detail data has arrived. The list below is always handed to
            // handleMedicineList afterwards.
            if (!"编辑我的模板".equals(titleText.getText().toString().trim()) && detailData != null) {

                layoutPartnerSection.setVisibility(View.GONE);
                klLayout.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(detailData.name))
                    etName.setText(detailData.name);

                if (!TextUtils.isEmpty(detailData.diagnosis))
                    diagnosisEdit.setText(detailData.diagnosis);

                if (!TextUtils.isEmpty(detailData.bewrite)) {
                    beWriteInput.setText(detailData.bewrite);
                }


                // Granules are recognised by either Chinese label or by shop kind, and only this
                // path sets dosageForm to granules.
                if ("颗粒剂".equals(detailData.handleTypeCN) || "免煎颗粒".equals(detailData.handleTypeCN) || "granules".equals(detailData.shopKind)) {
                    handleTypeName = MedicinalType.granules.getChName();
                    dosageForm = "granules";
                } else
                    handleTypeName = detailData.handleTypeCN;

                selectedMedicines.clear();
                for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean : prescriptionItems) {
                    GetAllMedicineResponse.DataBean dataBean = new GetAllMedicineResponse.DataBean();
                    dataBean.setName(listBean.getMedicineName());
                    dataBean.setMedicinalNum(listBean.getMedicineNum());
                    dataBean.setId(listBean.getId());
                    dataBean.setOverTip(listBean.getOverTip());
                    dataBean.setPrice(listBean.getPrice());
                    dataBean.setUnit(listBean.getUnit());
                    dataBean.setKind(listBean.getKind());
                    dataBean.setHandle(listBean.getHandle());
                    dataBean.setReverseIds(listBean.getReverseIds());
                    dataBean.setOverquatity(listBean.getOverQuatity());
                    dataBean.setHandle(listBean.getHandle());
                    // Unlike the template branch, cnum is carried over here as well.
                    dataBean.setCnum(listBean.getCnum());
                    selectedMedicines.add(dataBean);
                }

                // For granule shops each medicine's conversion ratio comes from the local
                // database, keyed by work number, shop and id. Medicines not found keep their
                // ratio unchanged.
                if ("granules".equals(detailData.shopKind)) {
                    List<Integer> medicineIds = new ArrayList<>();
                    for (ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBean : prescriptionItems) {
                        medicineIds.add(listBean.getId());
                    }
                    List<MedicinalBean> medicinalBeans = MedicinalBeanDao.getInstance(this).queryByIds(MainActivity.doctorInfo.getCurrenWorkNo(), areaNo, medicineIds);
                    if (medicinalBeans != null && medicinalBeans.size() > 0) {
                        for (GetAllMedicineResponse.DataBean dataBean : selectedMedicines) {
                            for (MedicinalBean medicinalBean : medicinalBeans) {
                                if (dataBean.getId() == medicinalBean.getId())
                                    dataBean.setChangeRatio(medicinalBean.getChangeRatio());
                            }
                        }
                    }
                }

                MedicinalType medicinalType = null;
                if (!TextUtils.isEmpty(detailData.handleType)) {
                    if (detailData.handleType.equals("liquid")) {
                        medicinalType = MedicinalType.liquid;
                        // Only liquid restores the saved decoction method at this point. Plaster
                        // does it further down.
                        prescription.setDecoctMedicine(detailData.decoctMedicine);
                    } else if (detailData.handleType.equals("tgranules")) {
                        medicinalType = MedicinalType.tgranules;
                    } else if (detailData.handleType.equals("teabag")) {
                        medicinalType = MedicinalType.teabag;
                    } else if (detailData.handleType.equals("enriched")) {
                        medicinalType = MedicinalType.enriched;
                    } else if (detailData.handleType.equals("plaster")) {
                        medicinalType = MedicinalType.plaster;
                    } else if (detailData.handleType.equals("powder")) {
                        medicinalType = MedicinalType.powder;
                    } else if (detailData.handleType.equals("waifu")) {
                        medicinalType = MedicinalType.waifu;
                    } else if (detailData.handleType.equals("honey")) {
                        medicinalType = MedicinalType.honey;
                    } else if (detailData.handleType.equals("wbolus")) {
                        medicinalType = MedicinalType.wbolus;
                    } else if (detailData.handleType.equals("capsule")) {
                        medicinalType = MedicinalType.capsule;
                    } else if (detailData.handleType.equals("bhoney")) {
                        medicinalType = MedicinalType.bhoney;
                    } else if (detailData.handleType.equals("granules")) {
                        medicinalType = MedicinalType.granules;
                        if (!TextUtils.isEmpty(detailData.diagnosis))
                            diagnosisEdit.setText(detailData.diagnosis);

                    }
                } else {
                    medicinalType = MedicinalType.unclassified;
                }

                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                    // Here entries are compared by the enum's string form against the handleType
                    // code, not by Chinese name as in the template branch.
                    while (medicinalTypeList.size() > 1) {
                        for (int i = 0; i < medicinalTypeList.size(); i++) {
                            if (!detailData.handleType.equals(medicinalTypeList.get(i).getMedicinalType().toString())) {
                                medicinalTypeList.remove(i);
                            }
                        }
                    }
                    if (medicinalTypeList.size() == 1)
                        medicinalTypeList.get(0).setSelect(true);
                } else {
                    for (int i = 0; i < medicinalTypeList.size(); i++) {
                        // The saved type name 未分类 matches the list entry named 不分类.
                        if (handleTypeName.equals("未分类")) {
                            if (medicinalTypeList.get(i).getMedicinalType().getChName().equals("不分类"))
                                medicinalTypeList.get(i).setSelect(true);
                        } else {
                            if (handleTypeName.equals(medicinalTypeList.get(i).getMedicinalType().getChName()))
                                medicinalTypeList.get(i).setSelect(true);
                        }
                    }
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundResource(R.drawable.shape_home_status);
                }

                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType")))
                    medicinalTypeAdapter.setSelection(null, "no");
                applyMedicinalType(medicinalType);
                if (!TextUtils.isEmpty(detailData.decoctMedicine))
                    selectDecoctType(detailData.decoctMedicine);

                if (!TextUtils.isEmpty(detailData.handleType)) {
                    // Per-day style types restore day count and times per day. The day count is
                    // also kept in dayNumTemp.
                    if (detailData.handleType.equals("liquid") || detailData.handleType.equals("granules") || detailData.handleType.equals("tgranules") || detailData.handleType.equals("enriched")) {
                        if (detailData.treatmentNum == 0) {
                            treatmentNumInput.setText("");
                        } else {
                            dayNumTemp = detailData.treatmentNum;
                            treatmentNumInput.setText(String.valueOf(detailData.treatmentNum));
                        }
                        if (detailData.treatmentPer == 0)
                            treatmentPerInput.setText("");
                        else
                            treatmentPerInput.setText(String.valueOf(detailData.treatmentPer));

                        if (detailData.handleType.equals("liquid")) {
                            if (!TextUtils.isEmpty(detailData.dose))
                                amountInput.setText(String.valueOf(detailData.dose));
                            else
                                amountInput.setText("");
                        }
                    } else if (detailData.handleType.equals("teabag")) {
                        if (detailData.treatmentNum == 0) {
                            treatmentNumInput.setText("");
                        } else {
                            dayNumTemp = detailData.treatmentNum;
                            treatmentNumInput.setText(String.valueOf(detailData.treatmentNum));
                        }

                    } else if (MedicinalType.waifu == medicinalType) {
                        packUnitText.setText("装");
                        packUnitText.setVisibility(View.VISIBLE);
                        numCi.setText("包");
                        amountInput.setVisibility(View.GONE);
                        mlText.setVisibility(View.GONE);
                        mlText.setText("克");
                        capsuleDoseInput.setVisibility(View.GONE);
                        doseUnitText.setVisibility(View.GONE);
                        treatmentPerInput.setText(String.valueOf(detailData.treatmentNum));
                        nameHint.setVisibility(View.GONE);
                        dayCountInput.setVisibility(View.GONE);
                        dayUnitText.setVisibility(View.GONE);
                        ciTitle.setVisibility(View.GONE);
                    } else if (MedicinalType.bhoney == medicinalType) {
                        doseEdit.setText(detailData.dose);

                        treatmentPerInput.setText(String.valueOf(detailData.treatmentPer));
                        bhoneyInput.setText(detailData.everydayAgent);

                        dayCountInput.setText(String.valueOf(detailData.treatmentNum));
                    } else {
                        if (detailData.treatmentNum != 0)
                            dayCountInput.setText(String.valueOf(detailData.treatmentNum));
                        if (detailData.treatmentPer != 0)
                            treatmentPerInput.setText(String.valueOf(detailData.treatmentPer));

                        if (handleTypeName.equals(MedicinalType.powder.getChName()) || handleTypeName.equals(MedicinalType.capsule.getChName())) {
                            // The dose is parsed as an integer, so empty or decimal text throws
                            // here.
                            if (Integer.parseInt(detailData.dose) != 0)
                                capsuleDoseInput.setText(detailData.dose);
                        } else if (handleTypeName.equals(MedicinalType.honey.getChName()) || handleTypeName.equals(MedicinalType.wbolus.getChName())) {
                            if (Integer.parseInt(detailData.dose) != 0)
                                bhoneyInput.setText(detailData.dose);
                            if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                                prescription.setIsAddSugar(detailData.isAddSugar);
                                //计算蜜丸
                                float medicineWeight = 0;
                                for (GetAllMedicineResponse.DataBean medicine : selectedMedicines) {
                                    if (medicine.getId() == 238)
                                        medicineWeight += medicine.getMedicinalNum() * 20;
                                    else if (medicine.getId() == 239)
                                        medicineWeight += medicine.getMedicinalNum() * 25;
                                    else if (medicine.getId() == 1857)
                                        medicineWeight += medicine.getMedicinalNum() * 15;
                                    else if (medicine.getId() == 2527)
                                        medicineWeight += medicine.getMedicinalNum() * 15;
                                    else if (!medicine.getUnit().equals("粒"))
                                        medicineWeight += medicine.getMedicinalNum();
                                }
                                // This early return also skips filling usage, diet, remarks,
                                // images, the decoction list and fees for this response.
                                if (treatmentPerInput.getText().toString().equals("") || bhoneyInput.getText().toString().equals(""))
                                    return;
                                //结果取整
                                double dayNum = (medicineWeight * 0.8) / ((Integer.parseInt(bhoneyInput.getText().toString()))
                                        * (Integer.parseInt(treatmentPerInput.getText().toString())));
                                String[] dayProgressSection = {(int) (dayNum * 0.5) + "天", (int) (dayNum * 0.75) + "天", (int) (dayNum) + "天", (int) (dayNum * 1.25) + "天", (int) (dayNum * 1.5) + "天"};
                                dayProgressSeekBar.customTickTexts(dayProgressSection);
                                int barProgress = 0;
                                // The saved day count, copied into prescription when the detail
                                // response arrived, picks the tick. A value matching none of the
                                // first four ticks ends on 100/"e". Zero selects the middle tick
                                // 50/"c".
                                if (prescription.getTreatmentNum() != 0) {
                                    customSectionColorLayout.setVisibility(View.VISIBLE);
                                    if (prescription.getTreatmentNum() == (int) (dayNum * 0.5)) {
                                        barProgress = 0;
                                        prescription.setIsAddSugar("a");
                                    } else if (prescription.getTreatmentNum() == (int) (dayNum * 0.75)) {
                                        barProgress = 25;
                                        dayProgressSeekBar.setProgress(0f);
                                        prescription.setIsAddSugar("b");
                                    } else if (prescription.getTreatmentNum() == (int) (dayNum)) {
                                        barProgress = 50;
                                        prescription.setIsAddSugar("c");
                                    } else if (prescription.getTreatmentNum() == (int) (dayNum * 1.25)) {
                                        barProgress = 75;
                                        prescription.setIsAddSugar("d");
                                    } else {
                                        barProgress = 100;
                                        prescription.setIsAddSugar("e");
                                    }
                                } else {
                                    barProgress = 50;
                                    prescription.setIsAddSugar("c");
                                }
                                dayProgressSeekBar.setProgress(barProgress);

                                applySugarRatio(barProgress);
                            }
                        } else if (handleTypeName.equals(MedicinalType.plaster.getChName())) {
                            if (!TextUtils.isEmpty(detailData.dose)) {
                                etUnitCount.setText(detailData.dose);
                            }
                            prescription.setDecoctMedicine(detailData.decoctMedicine);
                        }
                    }

                    // Capsule forces decoction code "d" and highlights capsuleA, as in the
                    // template branch.
                    if (handleTypeName.equals(MedicinalType.capsule.getChName())) {
                        currentMedicinalType2 = MedicinalType.capsule;
                        capsuleA.setBackgroundResource(R.drawable.shape_login_btn);
                        capsuleA.setTextColor(Color.WHITE);
                        capsuleB.setBackgroundResource(R.drawable.shape_prescription_gary);
                        capsuleB.setTextColor(mContext.getResources().getColor(R.color.black3));

                        prescription.setDecoctMedicine("d");
                        detailData2.decoctMedicine = "d";
                    }
                }

                if (!TextUtils.isEmpty(detailData.take))
                    etUsage.setText(detailData.take);

                if (!TextUtils.isEmpty(detailData.diet))
                    dietEdit.setText(detailData.diet);

                if (!TextUtils.isEmpty(detailData.doctorRemark))
                    doctorRemarkEdit.setText(detailData.doctorRemark);

                if (!TextUtils.isEmpty(detailData.treatment))
                    adviceEdit.setText(detailData.treatment);

                imagePaths.clear();
                // A comma list of up to three images. With fewer than three, "添加" is appended as
                // the add tile; with none, the add tile is the only entry.
                if (!TextUtils.isEmpty(detailData.images)) {
                    imageTipText.setText("请上传能说明是专方协定方的材料(" + Arrays.asList(detailData.images.split(",")).size() + "/3)");
                    imagePaths.addAll(Arrays.asList(detailData.images.split(",")));
                    if (imagePaths.size() > 0 && imagePaths.size() < 3)
                        imagePaths.add("添加");
                } else {
                    imageTipText.setText("请上传能说明是专方协定方的材料(0/3)");
                    imagePaths.add("添加");
                }

                if (decoctList != null && decoctList.size() > 0) {
                    // 只保留与专方煎服方式匹配的 decoct
                    if (!TextUtils.isEmpty(detailData.decoctMedicine)) {
                        Iterator<PrescriptionKindsMoneyResponse.DataBean.DococtBean> iterator = decoctList.iterator();
                        while (iterator.hasNext()) {
                            if (!iterator.next().getDecoct().equals(detailData.decoctMedicine)) {
                                iterator.remove();
                            }
                        }
                    }
                    decoctList.get(0).setSelect(true);
                    decoctAdapter.notifyDataSetChanged();
                }

                picAdapter.notifyDataSetChanged();

                if (getIntent().getIntExtra("templateId", 0) == 0) {
                    submitButton.setText("确认提交");
                    editText.setText("编辑");
                    editText.setTextColor(getResources().getColor(R.color.shape_status_bg));
                    // The cast binds before the division, so cents become whole truncated yuan,
                    // for example 2550 becomes 25.
                    doctorFee = (int) detailData.doctorPrice / 100;
                    amountEdit2.setText(String.valueOf(doctorFee));
                    doctorFeeText.setText("¥".concat(MedicineUtils.formatFloatCents(detailData.doctorPrice)));

                    if (!TextUtils.isEmpty(detailData.secondKind)) {
                        awardCheckBox.setChecked(true);
                        detailData2.secondKind = "teacher";
                        rlFollowUpDetail.setVisibility(View.VISIBLE);
                        awardLayout.setVisibility(View.VISIBLE);

                        awardFee = (int) detailData.awardPrice / 100;
                        awardFeeInput.setText(String.valueOf(awardFee));
                        awardFeeText.setText("¥".concat(MedicineUtils.formatTwoDecimals(awardFee)));
                        // The teacher share is the doctor fee minus the assistant fee, for example
                        // 40 − 15 = 25.
                        teacherFeeText.setText("¥".concat(MedicineUtils.formatTwoDecimals(doctorFee - awardFee)));
                    } else {
                        detailData2.secondKind = "";
                        rlFollowUpDetail.setVisibility(View.GONE);
                        awardLayout.setVisibility(View.GONE);
                    }
                    medicineFeeText.setText("¥".concat(MedicineUtils.formatTwoDecimals(detailData.medicinePrice / 100f)));

                    // Total shown equals doctorFee + extraFee + medicinePrice / 100, for example
                    // 25 + 5 + 8.00 = 38.00.
                    allMoney.setText("¥".concat(MedicineUtils.formatTwoDecimals((doctorFee + extraFee + detailData.medicinePrice / 100f))));
                } else {
                    submitButton.setText("保存模板");
                }

                // Detail view locks every editable field and shows fees as plain text. detailData2
                // keeps the special id.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("detail"))) {
                    //详情状态不可编辑
                    submitButton.setVisibility(View.GONE);
                    etName.setEnabled(false);
                    diagnosisEdit.setEnabled(false);
                    beWriteInput.setEnabled(false);

                    editEntryText.setVisibility(View.GONE);
                    amountEdit2.setBackground(null);
                    amountEdit2.setEnabled(false);
                    clearImage.setVisibility(View.GONE);
                    treatmentNumInput.setBackground(null);
                    treatmentNumInput.setEnabled(false);
                    treatmentPerInput.setBackground(null);
                    treatmentPerInput.setEnabled(false);
                    amountInput.setBackground(null);
                    amountInput.setEnabled(false);

                    bhoneyInput.setBackground(null);
                    bhoneyInput.setEnabled(false);

                    capsuleDoseInput.setBackground(null);
                    capsuleDoseInput.setEnabled(false);
                    etUnitCount.setBackground(null);
                    etUnitCount.setEnabled(false);
                    dayCountInput.setBackground(null);
                    dayCountInput.setEnabled(false);

                    etUsage.setEnabled(false);
                    extraEdit.setBackground(null);
                    extraEdit.setEnabled(false);
                    dietEdit.setEnabled(false);
                    adviceEdit.setEnabled(false);
                    doctorRemarkEdit.setEnabled(false);
                    detailData2.id = specialId;
                    isEditMode = true;
                    editButton.setVisibility(View.GONE);
                    studentFeeTip.setVisibility(View.GONE);
                    amountEdit2.setVisibility(View.GONE);
                    awardFeeInput.setVisibility(View.GONE);
                    awardFeeText.setVisibility(View.VISIBLE);
                    doctorFeeText.setVisibility(View.VISIBLE);
                }

                medicinalTypeAdapter.notifyDataSetChanged();

                // Only "y" marks the prescription as public. Any other value, including null,
                // leaves the box unchecked.
                if ("y".equals(detailData.isPublic)) {
                    cbMedicationPublic.setChecked(true);
                } else {
                    cbMedicationPublic.setChecked(false);
                }
            }
            // This runs for every medicine list response, whether or not the form was filled
            // above.
            handleMedicineList(getAllMedicinesPesponse);
        } else if (response instanceof SpecialDiseaseDetailResponse) {
            tempMedicines.clear();
            detailData = ((SpecialDiseaseDetailResponse) response).getData();
            // The saved day count goes into prescription before any form filling, because the pill
            // branches later match it against the computed day ticks.
            prescription.setTreatmentNum(detailData.treatmentNum);

            selectedMedicines.clear();
            prescriptionItems.clear();
            // The content field holds a JSON list of medicine items, which replaces the current
            // items and selection.
            prescriptionItems.addAll(JsonUtils.parseList(detailData.content, ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean.class));

            // Keeping the shop number here makes the partner response pick this exact partner
            // instead of defaulting to the first one.
            areaNo = detailData.handleShopNo;

            HttpParams params = new HttpParams();
            params.put("token", AppConfig.authToken);

            //根据专方是否是免煎颗粒切换按钮样式并请求对应合作商
            if ("granules".equals(detailData.handleType)) {
                granulesButton.setBackgroundResource(R.drawable.shape_prescription_gary);
                granulesButton.setTextColor(getResources().getColor(R.color.black3));
                granules.setBackgroundResource(R.drawable.shape_back1_05);
                granules.setTextColor(Color.WHITE);
                params.put("kind", "granules");
            } else {
                granulesButton.setBackgroundResource(R.drawable.shape_back1_05);
                granulesButton.setTextColor(Color.WHITE);
                granules.setBackgroundResource(R.drawable.shape_prescription_gary);
                granules.setTextColor(getResources().getColor(R.color.black3));
                params.put("kind", "medicine");
            }

            // The partner list answer arrives as MedicineListBean. That branch then either fills
            // the template form or requests handling fees.
            getDataFromServer("https://api.example:8443/api/medicinal/partners", params, MedicineListBean.class, true, null);

        } else if (response instanceof BaseStringResponse) {
            BaseStringResponse addPrescriptionResponse = (BaseStringResponse) response;
            // Template saves return result 10200 for an existing template and 1020 for a new one,
            // with the type name as handlerType.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                if (getIntent().getIntExtra("templateId", 0) != 0) {
                    Intent intent = new Intent();
                    if (handleTypeName.equals("未分类")) {
                        intent.putExtra("handlerType", "未分类");
                    } else {
                        intent.putExtra("handlerType", handleTypeName);
                    }
                    setResult(10200, intent);
                } else {
                    Intent intent = new Intent();
                    if (handleTypeName.equals("未分类")) {
                        intent.putExtra("handlerType", "未分类");
                    } else {
                        intent.putExtra("handlerType", handleTypeName);
                    }
                    setResult(1020, intent);
                }
                finish();
            } else {
                // A delete only closes the screen when the server data reads 操作成功, and then
                // returns result 200.
                if (isDeleting) {
                    if (addPrescriptionResponse.getData() != null) {
                        if (addPrescriptionResponse.getData().equals("操作成功")) {
                            ToastUtils.s(this, "删除成功");
                            setResult(200);
                            finish();
                        }
                    }
                } else {
                    // A save outside detail mode shows the server message in an audit dialog.
                    // Detail mode shows a toast instead. Message 2 follows after two seconds in
                    // both cases.
                    if (TextUtils.isEmpty(getIntent().getStringExtra("detail"))) {
                        tipDialog = DialogUtils.showAuditMessageDialog(this, true, "", addPrescriptionResponse.getData(), "");
                        tipDialog.show();
                    } else {
                        ToastUtils.s(this, "保存成功");
                    }
                    messageHandler.sendEmptyMessageDelayed(2, 2000);
                }
            }
        }
    }
    private LinearLayout extraOptionsLayout;
    private EditText etRemark;

    private int amountLimit = 2999;

    @Override
    protected void doGetErrorData(String msg) {
        super.doGetErrorData(msg);
        ToastUtils2.showToast(msg);
    }

    @Override
    protected void initView() {
        init();
        initRecyclerViews();
        showMedicineTypeDialog();
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        new MedicinalPriceDao(this);
        messageHandler.sendEmptyMessage(0x10);
        HttpParams params = new HttpParams();
        specialId = getIntent().getIntExtra("id",0);
//        专方状态为被退回类型不能修改信息
        if("refuse".equals(getIntent().getStringExtra("status"))){
            editText.setVisibility(View.GONE);
        }
        // An id of 0 means a new special prescription; the detail is fetched only for an existing
        // one.
        if(specialId != 0){
            HttpParams params1 = new HttpParams();
            params1.put("zfId", specialId);
            getDataFromServer("https://app.clinic.example:8443/api/doctor/zf/detail", params1, SpecialDiseaseDetailResponse.class, false, null);
        }
//模板的增加或编辑
        if(!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))){

            // A prescription passed in replaces the empty default; without it the empty bean is
            // kept.
            if(getIntent().getSerializableExtra("updatePrescriptionSec")!= null){
                prescription = (ClassicalOrderResponse.DataBean.PrescriptionsBean) getIntent().getSerializableExtra("updatePrescriptionSec");
            }
            klLayout.setVisibility(View.GONE);
            decoctOptionA.setVisibility(View.VISIBLE);
            decoctOptionB.setVisibility(View.VISIBLE);
            decoctOptionC.setVisibility(View.VISIBLE);
            editMode = getIntent().getBooleanExtra("edit",false);
            prescriptionName.setText("模板名称:");
            etName.setHint("请填写模板名称");
            layoutTemplateName.setVisibility(View.GONE);
            submitButton.setText("保存模板");
            // Saving a template starts disabled with the gray background.
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.shape_bg_gray_status);
            titleText.setText("编辑我的模板");
            adviceLayout.setVisibility(View.VISIBLE);
            layoutPrescriptionDetail.setVisibility(View.VISIBLE);
            noteView.setVisibility(View.GONE);
            logoOne.setVisibility(View.GONE);
            logoTwo.setVisibility(View.GONE);
            logoThree.setVisibility(View.GONE);
            logoFour.setVisibility(View.GONE);
            logoFive.setVisibility(View.GONE);
            illnessDescriptionLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            klLayout.setVisibility(View.GONE);
            layoutPartnerSection.setVisibility(View.GONE); // 模板不显示合作方
            layoutPublicSwitch.setVisibility(View.GONE); // 模板不显示 是否还是公开方
            layoutUnclassified.setVisibility(View.GONE);
            // The template branch replaces the type list with a fixed set of six types rather than
            // the server's kinds.
            medicinalTypeList.clear();
            if(!TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))){
                medicinalTypeList.add(new MedicainalTypeBean(MedicinalType.liquid, "汤剂", false));
                medicinalTypeList.add(new MedicainalTypeBean(MedicinalType.plaster, "膏方", false));
                medicinalTypeList.add(new MedicainalTypeBean(MedicinalType.powder, "粉剂", false));
                medicinalTypeList.add(new MedicainalTypeBean(MedicinalType.capsule, "胶囊", false));
                medicinalTypeList.add(new MedicainalTypeBean(MedicinalType.honey, "蜜丸", false));
                medicinalTypeList.add(new MedicainalTypeBean(MedicinalType.wbolus, "水丸", false));
            }else{
                for (int i = 0; i < prescriptionKindsList.size(); i++) {
                    feeMap.put(prescriptionKindsList.get(i).getHandleType(),
                            prescriptionKindsList.get(i));
                    if (prescriptionKindsList.get(i).getHandleType() == MedicinalType.granules) { //颗粒剂
                        //默认颗粒剂
                        medicinalTypeList.add(new MedicainalTypeBean(prescriptionKindsList.get(i).getHandleType(), prescriptionKindsList
                                .get(i).getHandleTypeCN(), true));
                        handleTypeName = prescriptionKindsList.get(i).getHandleType().getChName();
                        detailData2.handleType = "granules";
                        currentMedicinalType = MedicinalType.granules;
                        currentMedicinalType2 = prescriptionKindsList.get(i).getHandleType();
                        prescription.setHandleType(prescriptionKindsList.get(i).getHandleType());
                    } else {
                        medicinalTypeList.add(new MedicainalTypeBean(prescriptionKindsList.get(i).getHandleType(),  prescriptionKindsList
                                .get(i).getHandleTypeCN(), false));
                    }
                }
                if(!TextUtils.isEmpty(getIntent().getStringExtra("addspecial"))){
                    boolean flag = false; // 是否有详情提供的剂型
                    if(prescription != null && prescription.getHandleType() != null ){
                        for (int i = 0; i < prescriptionKindsList.size(); i++) {
                            if(prescription.getHandleType() == prescriptionKindsList.get(i).getHandleType()){
                                flag = true;
                                break;
                            }
                        }
                    }

                    if(flag){
                        if(medicinalTypeList != null && medicinalTypeList.size() > 0){
                            for (int i = 0; i < medicinalTypeList.size(); i++) {
                                if(medicinalTypeList.get(i).getMedicinalType() == prescription.getHandleType()){
                                    medicinalTypeList.get(i).setSelect(true);
                                }
                            }
                        }
                        if(prescription.getHandleType() == MedicinalType.plaster){//膏方
                            //判断传递过来的代煎药标识是否存在于当前剂型列表中，不存在则清空此参数
                            boolean existsDecoctMedicine = false;

                            if(!TextUtils.isEmpty(prescription.getDecoctMedicine())){
                                for (int i = 0; i < prescriptionKindsList.size(); i++) {
                                    if(prescriptionKindsList.get(i).getDecoctList() != null && prescriptionKindsList.get(i).getDecoctList().size() > 0){
                                        for (int j = 0; j < prescriptionKindsList.get(i).getDecoctList().size(); j++) {
                                            if(prescriptionKindsList.get(i).getDecoctList().get(j).getDecoct().equals(prescription.getDecoctMedicine())){
                                                existsDecoctMedicine = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            if(!existsDecoctMedicine){
                                prescription.setDecoctMedicine("");
                                prescription.setDecoctMedicineCN("");
                            }
                        }

                        applyMedicinalType(prescription.getHandleType());
                    }else{
                        if(prescription != null){
                            prescription.setHandleType(null);
                            currentMedicinalType2 = null;
                        }
                    }
                }
            }

            //引用模板 模板引用和处方引用 模板引用状态为不分类
            if(getIntent().getSerializableExtra("updatePrescriptionSec") ==null && !TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))){
                if(getIntent().getIntExtra("templateId",0) == 0){ //从处方引入
                    medicinalTypeList.add(new MedicainalTypeBean(MedicinalType.unclassified, "不分类", true));
                    prescription.setHandleType(MedicinalType.unclassified);
                    layoutUnclassified.setVisibility(View.GONE);
                    handleTypeName = MedicinalType.unclassified.getChName();
                }else if(editMode){ //编辑自己的模板
                    medicinalTypeList.add(new MedicainalTypeBean(MedicinalType.unclassified, "不分类", false));
                    HttpParams params1 = new HttpParams();
                    params1.put("token", StoragePaths.authToken);
                    params1.put("id", getIntent().getIntExtra("templateId",0));
                    getDataFromServer("https://app.clinic.example:8443/api/template/detail", params1, SpecialDiseaseDetailResponse.class, true, null);
                    editMode =false;
                }
            }

            // Refreshes the type list after all the adds and selection changes above.
            medicinalTypeAdapter.notifyDataSetChanged();

            // For an existing special prescription this replaces the template title set earlier:
            // the "detail" extra gives a detail title, otherwise an edit title.
            if(specialId > 0){
                if(!TextUtils.isEmpty(getIntent().getStringExtra("detail"))){
                    titleText.setText("专方详情");
                }else{
                    titleText.setText("编辑专方");
                }
            }
            // The medicine list cached in preferences is loaded when present; an empty cache
            // leaves allMedicines as an empty list.
            String prefrexcesMedicine = (String) PreferenceHelper.getPreference(mContext, "medicine", "");
            if (!TextUtils.isEmpty(prefrexcesMedicine)) {
                allMedicines = JsonUtils.jsonToList(prefrexcesMedicine, GetAllMedicineResponse.DataBean.class);
            }
        }else{
            //合作方数据获取
            layoutPartnerSection.setVisibility(View.VISIBLE);
            customSectionColorLayout.setVisibility(View.GONE);
            layoutPublicSwitch.setVisibility(View.VISIBLE);
            cbMedicationPublic.setChecked(true);
            detailData2.isPublic = "y";
            HttpParams params1 = new HttpParams();
            params1.put("token", StoragePaths.authToken);
            params1.put("kind", "medicine");
            getDataFromServer("https://app.clinic.example:8443/api/medicinal/partners", params1, MedicineListBean.class, true, null);
        }

        // Reads the ninth character of the flags string, so the length must be above 8 for
        // substring(8, 9) to be in range. Only "1" there shows the entry; a null, empty or shorter
        // flags string hides it.
        if (!TextUtils.isEmpty(MainActivity.doctorInfo.getFlags()) && MainActivity.doctorInfo.getFlags().length() > 8) {
            if ("1".equals(MainActivity.doctorInfo.getFlags().substring(8, 9))) {
                layoutFlagEntry.setVisibility(View.VISIBLE);
            } else {
                layoutFlagEntry.setVisibility(View.GONE);
            }
        } else {
            layoutFlagEntry.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 7534: {
//                权限未拒绝
                if (permissionHelper.hasPermissions(mContext, cameraPermissions)) {
                    showChoosePicDialog();
                }
            }
            break;
            case 188: {
                if (resultCode == RESULT_OK) {
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    if (selectedMedia.size() > 0) {
                        // Only the first picked item is compressed and uploaded here, even when
                        // several are returned.
                        picIndex = 0;
//                        Android 10 及以上通过 _data 列取得文件路径，低于则直接使用原路径
                        try {
                            String pathSdk = null;
                            // On Android 10 and above the picked path is treated as a content Uri
                            // and resolved to a file path through the DATA column. Below that the
                            // path is used as a file path directly.
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                Uri selectedImage = Uri.parse(selectedMedia.get(0).getPath());
                                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                                @SuppressWarnings("deprecation")
                                Cursor cursor = managedQuery(selectedImage,
                                        filePathColumn, null, null, null);
                                // getColumnIndexOrThrow throws when the column is absent. That
                                // exception, and any compression failure, lands in the catch
                                // below, so nothing is uploaded.
                                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                cursor.moveToFirst();
                                pathSdk = cursor.getString(column_index);
                                File oFile = new File(pathSdk);
                                // The file is compressed before upload; the compressed copy is
                                // sent, not the original.
                                File compressFile = new Compressor(mContext).compressToFile(oFile);
                                uploadFile("https://app.clinic.example:8443/api/file/upload", compressFile);
                            } else {
                                File oFile = new File(selectedMedia.get(0).getPath());
                                File compressFile = new Compressor(mContext).compressToFile(oFile);
                                uploadFile("https://app.clinic.example:8443/api/file/upload", compressFile);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils2.showToast("图片处理失败，请重新选择");
                        }
                    }
                }
                break;
            }
            case 10:
                if (resultCode == RESULT_OK) {
                    areaNo = data.getStringExtra("partnerNo");
                    partnerNameText.setText(data.getStringExtra("name"));
                    if (partnerList != null && partnerList.size() > 0) {
                        for (int i = 0; i < partnerList.size(); i++) {
                            // The label is read from medicineListBean at the same index i that
                            // matched in partnerList, so this relies on both lists holding
                            // partners in the same order.
                            if (partnerList.get(i).getPartnerNo().equals(areaNo)) {
                                if(!TextUtils.isEmpty(medicineListBean.getData().get(i).getLabel())){
                                    MedicineUtils.loadImageWithPlaceholder(ivPartnerLabel,medicineListBean.getData().get(i).getLabel());
                                }else{
                                    ivPartnerLabel.setVisibility(View.GONE);
                                }
                                // With no partner matching areaNo, changeRatio keeps its previous
                                // value.
                                changeRatio = partnerList.get(i).getChangeRatio();
                            }
                        }
                    }
                    // The handling fee is requested for the returned partner number even when no
                    // partner in the list matched it.
                    requestHandleFee(areaNo);
                }
                break;

            case 11: {
                // The result is ignored unless a medicine list comes back with it.
                if (resultCode == Activity.RESULT_OK && data != null && data.getSerializableExtra("medicineList") != null) {
                    // A returned template name wins. Otherwise an unset or empty name becomes
                    // "处方", and an existing name is kept.
                    if(data.getStringExtra("templateName")!= null)
                        prescription.setPrescriptionName(data.getStringExtra("templateName"));
                    else if(prescription.getPrescriptionName() ==null || prescription.getPrescriptionName().equals("")){
                        prescription.setPrescriptionName("处方");
                    }
                    if (data.getSerializableExtra("RowsBean") != null){
                        OrderListResponse.DataBean.RowsBean rowsBean = (OrderListResponse.DataBean.RowsBean) data.getSerializableExtra("RowsBean");
                        currentMedicinalType2 = rowsBean.getHandleType();

                        if("".equals(treatmentPerInput.getText().toString())){
                            treatmentPerInput.setText("");
                        }
                        // Exactly the type matching the returned order is selected, and all others
                        // are deselected.
                        for (int i = 0; i < medicinalTypeList.size(); i++) {
                            if (rowsBean.getHandleType() == medicinalTypeList.get(i).getMedicinalType()) {
                                medicinalTypeList.get(i).setSelect(true);
                                if(rowsBean.getHandleType().equals(MedicinalType.powder)){//粉剂
                                    frequencyLayout.setVisibility(View.GONE);
                                }else{
                                    frequencyLayout.setVisibility(View.VISIBLE);
                                }
                                //剂量输入框处理
                                if(rowsBean.getHandleType().equals(MedicinalType.liquid) || rowsBean.getHandleType().equals(MedicinalType.enriched)){ //汤剂  浓缩
                                    mlText.setVisibility(View.VISIBLE);
                                    ciTitle.setVisibility(View.VISIBLE);
                                    amountInput.setVisibility(View.VISIBLE);
                                    capsuleDoseInput.setVisibility(View.GONE);
                                    everydayTitle.setText("每剂");
                                    decoctLayout.setVisibility(View.VISIBLE);

                                    packageLabel.setText("剂");
                                }else{
                                    // Every type other than liquid and enriched ends with the
                                    // frequency row hidden, so the powder check above only matters
                                    // for those two types.
                                    frequencyLayout.setVisibility(View.GONE);
                                    ciTitle.setVisibility(View.VISIBLE);

                                    // Plaster shows neither a dose input, a unit nor the per-time
                                    // title.
                                    if(rowsBean.getHandleType().equals(MedicinalType.plaster)){ //膏方  特殊处理
                                        capsuleDoseInput.setVisibility(View.GONE);
                                        mlText.setVisibility(View.GONE);
                                        ciTitle.setVisibility(View.GONE);
                                    }else{
                                        capsuleDoseInput.setVisibility(View.VISIBLE);
                                        mlText.setVisibility(View.VISIBLE);
                                        mlText.setText("克");
                                        // Pill types use bhoneyInput instead of the dose input,
                                        // and the treatment count is reset to 0.
                                        if(rowsBean.getHandleType().equals(MedicinalType.honey) || rowsBean.getHandleType().equals(MedicinalType.wbolus)
                                                || rowsBean.getHandleType().equals(MedicinalType.ebolus) || rowsBean.getHandleType().equals(MedicinalType.hbolus)){
                                            bhoneyInput.setVisibility(View.VISIBLE);
                                            prescription.setTreatmentNum(0);
                                            capsuleDoseInput.setVisibility(View.GONE);
                                        }else{
                                            bhoneyInput.setVisibility(View.GONE);
                                        }
                                    }
                                    //胶囊
                                    if(rowsBean.getHandleType().equals(MedicinalType.capsule)){
                                        amountInput.setVisibility(View.GONE);
                                        mlText.setVisibility(View.VISIBLE);
                                        mlText.setText("粒");
                                        capsuleDoseInput.setVisibility(View.VISIBLE);
                                        capsuleDoseInput.setText("");
                                    }

                                    decoctLayout.setVisibility(View.GONE);
                                    everydayTitle.setText("每天");
                                    packageLabel.setText("天");
                                    amountInput.setVisibility(View.GONE);
                                }

                                if(rowsBean.getHandleType().equals(MedicinalType.plaster)){
                                    if(rowsBean.getIsAddSugar() != null && !"".equals(rowsBean.getIsAddSugar())){
                                        if("y".equals(rowsBean.getIsAddSugar())){

                                        }else if("n".equals(rowsBean.getIsAddSugar())){

                                        }
                                    }
                                }
                                // The prescription's type follows the returned order's type.
                                prescription.setHandleType(rowsBean.getHandleType());
                            } else {
                                medicinalTypeList.get(i).setSelect(false);
                            }
                        }
                        medicinalTypeAdapter.notifyDataSetChanged();
                    }
                    // A missing or empty "b_num" clears timeShow rather than keeping the old
                    // value.
                    if(!TextUtils.isEmpty(data.getStringExtra("b_num"))){
                        prescription.setTimeShow(data.getStringExtra("b_num"));
                    }else{
                        prescription.setTimeShow("");
                    }
                    // The returned medicines replace the current selection entirely, not append to
                    // it.
                    selectedMedicines.clear();
                    selectedMedicines.addAll((List<GetAllMedicineResponse.DataBean>) data.getSerializableExtra("medicineList"));
                    medicineAdapter.notifyDataSetChanged();
                    refreshDosageDisplay(currentMedicinalType);
                }
                break;
            }
        }
    }
    private TextView recordText;
    private TextView yesDecocte;
    private TextView noDecocte;
    private EditText medicineBase;
    private boolean flag;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switching supplier kind clears the medicine list and area before the partner list is
            // reloaded for the new kind. Items picked under the old kind are never kept.
            case R.id.tv_medicinal_slices://中药饮片
                areaNo = "";
                dosageForm = "medicine";
                selectedMedicines.clear();
                medicineAdapter.notifyDataSetChanged();
                // granulesButton takes the selected style in this "medicine" case and granules
                // takes it in the "granules" case; the two swap styles between the cases.
                granulesButton.setBackgroundResource(R.drawable.shape_back1_05);
                granulesButton.setTextColor(Color.WHITE);

                granules.setBackgroundResource(R.drawable.shape_prescription_gary);
                granules.setTextColor(getResources().getColor(R.color.black3));
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("kind", "medicine");
                // Same endpoint for both kinds; only the "kind" parameter differs.
                getDataFromServer("https://app.example:8443/api/medicinal/partners", params, MedicineListBean.class, true, null);

                break;
            case R.id.tv_granules:
                areaNo = "";
                dosageForm = "granules";
                selectedMedicines.clear();
                medicineAdapter.notifyDataSetChanged();
                granulesButton.setBackgroundResource(R.drawable.shape_prescription_gary);
                granulesButton.setTextColor(getResources().getColor(R.color.black3));
                granules.setBackgroundResource(R.drawable.shape_back1_05);
                granules.setTextColor(Color.WHITE);
                HttpParams params2 = new HttpParams();
                params2.put("token", StoragePaths.authToken);
                params2.put("kind", "granules");
                getDataFromServer("https://app.example:8443/api/medicinal/partners", params2, MedicineListBean.class, true, null);
                break;
            case R.id.tv_no_decoct://无药液
                noDecocte.setBackgroundResource(R.drawable.shape_login_btn);
                noDecocte.setTextColor(Color.WHITE);
                yesDecocte.setBackgroundResource(R.drawable.shape_prescription_gary);
                yesDecocte.setTextColor(mContext.getResources().getColor(R.color.black3));
                // The liquid choice sets the flag and the "y"/"n" code together. Both must change
                // as a pair.
                prescription.setLiquidFlag(false);
                prescription.setDecoctMedicine("n");
                detailData2.decoctMedicine = "n";
                break;
            case R.id.tv_yes_decoct://有药液
                yesDecocte.setBackgroundResource(R.drawable.shape_login_btn);
                yesDecocte.setTextColor(Color.WHITE);
                noDecocte.setBackgroundResource(R.drawable.shape_prescription_gary);
                noDecocte.setTextColor(mContext.getResources().getColor(R.color.black3));
                prescription.setLiquidFlag(true);
                prescription.setDecoctMedicine("y");
                detailData2.decoctMedicine = "y";

                break;
            case R.id.tv_select_pharmacy: {//选择药房
                // The map gets a single key "处方1", and only when medicines are selected. With an
                // empty list an empty map is sent.
                HashMap<String, List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean>> medicineListMap = new HashMap<>();
                Intent intent = new Intent();
                String currentHandleTypeStr = "";
                if (TextUtils.isEmpty(currentHandleTypeStr)) {
                    if (prescription != null && prescription.getHandleType() != null) {
                        currentHandleTypeStr = prescription.getHandleType().toString();
                    }
                }
                List<MedicineListBean.DataBean> filteredPartnerList = new ArrayList<>();
                for (MedicineListBean.DataBean shop : partnerList) {
                    if (!TextUtils.isEmpty(shop.getHandleRange()) && shop.getHandleRange().contains(currentHandleTypeStr)) {
                        filteredPartnerList.add(shop);
                    }
                }
                if (selectedMedicines != null && selectedMedicines.size() > 0) {
                    List<ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean> listBeans = new ArrayList<>();
                    for (int i = 0; i < selectedMedicines.size(); i++) {

                        ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean listBeanBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean.ListBean();
                        listBeanBean.setMedicineName(selectedMedicines.get(i).getName());
                        listBeanBean.setId(selectedMedicines.get(i).getId());
                        listBeanBean.setPrice(selectedMedicines.get(i).getPrice());
                        listBeanBean.setMedicineNum(selectedMedicines.get(i).getMedicinalNum());
                        listBeanBean.setKind(selectedMedicines.get(i).getKind());
                        listBeanBean.setCnum(selectedMedicines.get(i).getCnum());
                        listBeans.add(listBeanBean);
                    }
                    medicineListMap.put("处方1", listBeans);
                }
                intent.setClass(this, MedicineListActivity.class);
                intent.putExtra("areaNo", areaNo);
                intent.putExtra("type", "");
                intent.putExtra("myState", "我的专方");
                // Reads the static doctor info, so this needs MainActivity.doctorInfo to be set.
                intent.putExtra("shopNo", MainActivity.doctorInfo.getCurrenWorkNo());
                intent.putExtra("pharmacy", (Serializable) partnerList);
                intent.putExtra("medicineList", medicineListMap);

                // Request code 10 marks the pharmacy result. Code 11 is used for every
                // AddMedicineActivity launch in this class.
                startActivityForResult(intent, 10);

                break;
            }


            case R.id.tv_capsule_a: {//胶囊
                // A non-empty "detail" extra makes the packaging buttons and list editing inert.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("detail"))) {
                    return;
                }
                // Capsule A cannot be chosen once the special already has an id.
                if (specialId != 0){
                    return;
                }
                String medicineNames = prescription.getDecoctMedicine();
                if (selectedMedicines.size() > 0) {
                    // Going from "e" to "d" with medicines present needs a confirm that empties
                    // the list and both treatment inputs before the code changes.
                    if ("e".equals(medicineNames)) {
                        DialogUtils.showAlertDialog(mContext, "切换后，将清空药材列表，是否继续?", "继续", "不继续", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(AlertDialog dialog) {
                                currentPage = 1;
                                treatmentNumInput.setText("");
                                treatmentPerInput.setText("");
                                selectedMedicines.clear();
                                medicineAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                                capsuleA.setBackgroundResource(R.drawable.shape_login_btn);
                                capsuleA.setTextColor(Color.WHITE);
                                capsuleB.setBackgroundResource(R.drawable.shape_prescription_gary);
                                capsuleB.setTextColor(mContext.getResources().getColor(R.color.black3));
                                prescription.setDecoctMedicine("d");
                                detailData2.decoctMedicine = "d";
                                selectDecoctType(prescription.getDecoctMedicine());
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
                        DialogUtils.showAlertDialog(mContext, "是否切换至开方胶囊", "不切换", "切换", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(AlertDialog dialog) {
                                if (currentMedicinalType2 != null) {
                                    medicinalTypeAdapter.setSelectedName(currentMedicinalType2.getChName());
                                    applyMedicinalType(currentMedicinalType2);
                                } else {
                                    //全都没选药型
                                    if (prescription.getHandleType() != null) {
                                        medicinalTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                    }
                                }
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(AlertDialog dialog) {
                                // This path switches to "d" but keeps the current list and sends
                                // it to the editor for re-checking under the new code.
                                currentPage = 1;
                                treatmentNumInput.setText("");
                                treatmentPerInput.setText("");
                                currentMedicinalType2 = MedicinalType.capsule;
                                capsuleA.setBackgroundResource(R.drawable.shape_login_btn);
                                capsuleA.setTextColor(Color.WHITE);
                                capsuleB.setBackgroundResource(R.drawable.shape_prescription_gary);
                                capsuleB.setTextColor(mContext.getResources().getColor(R.color.black3));
                                prescription.setDecoctMedicine("d");
                                detailData2.decoctMedicine = "d";
                                selectDecoctType(prescription.getDecoctMedicine());

                                Intent intent = new Intent(mContext, AddMedicineActivity.class);
                                intent.putExtra("myState", "我的专方");
                                intent.putExtra("startMake", startMake);
                                intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                                intent.putExtra("medicineList", (Serializable) selectedMedicines);
                                intent.putExtra("prescriptionRequest", prescription);
                                intent.putExtra("addType", "openToday");
                                // kind and changeRatio are passed only when handleTypeName is set
                                // and the supplier kind is granules.
                                if (!TextUtils.isEmpty(handleTypeName)) {
                                    intent.putExtra("MedicinalType", handleTypeName);
                                    if ("granules".equals(dosageForm)) {
                                        intent.putExtra("kind", "granules");
                                        intent.putExtra("changeRatio", changeRatio);
                                    }
                                }
                                // Unlike the plaster paths, the capsule path always passes areaNo
                                // and particlesType, whatever the title.
                                intent.putExtra("areaNo", areaNo);
                                intent.putExtra("particlesType", "药材库");
                                startActivityForResult(intent, 11);
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                    }
                } else {
                    // With no medicines, capsule A switches directly, with no dialog and no editor
                    // launch.
                    currentMedicinalType2 = MedicinalType.capsule;
                    capsuleA.setBackgroundResource(R.drawable.shape_login_btn);
                    capsuleA.setTextColor(Color.WHITE);
                    capsuleB.setBackgroundResource(R.drawable.shape_prescription_gary);
                    capsuleB.setTextColor(mContext.getResources().getColor(R.color.black3));
                    prescription.setDecoctMedicine("d");
                    detailData2.decoctMedicine = "d";
                    updatePriceDisplay();
                }
                break;
            }
            case R.id.tv_capsule_b:
                if (!TextUtils.isEmpty(getIntent().getStringExtra("detail"))) {
                    return;
                }
                // With medicines present, capsule B switches straight to "e" without clearing the
                // list.
                if (selectedMedicines.size() != 0) {
                    currentMedicinalType2 = MedicinalType.capsule;
                    capsuleB.setBackgroundResource(R.drawable.shape_login_btn);
                    capsuleB.setTextColor(Color.WHITE);
                    capsuleA.setBackgroundResource(R.drawable.shape_prescription_gary);
                    capsuleA.setTextColor(mContext.getResources().getColor(R.color.black3));
                    prescription.setDecoctMedicine("e");
                    detailData2.decoctMedicine = "e";
                    updatePriceDisplay();
                } else {
                    boolean isPiece = false;
                    if (selectedMedicines.size() > 0) {
                        for (GetAllMedicineResponse.DataBean bean : selectedMedicines) {
                            if (!bean.getUnit().equals("粒")) {
                                //有不是粒的药
                                isPiece = true;
                            }
                        }
                    }
                    if (isPiece) {
                        // Confirming clears the list and the treatment count but keeps
                        // treatmentPerInput.
                        DialogUtils.showAlertDialog(mContext, "切换后，将清空药材列表，是否继续?", "继续", "不继续", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(AlertDialog dialog) {
                                currentPage = 1;
                                treatmentNumInput.setText("");
                                selectedMedicines.clear();
                                currentMedicinalType2 = MedicinalType.capsule;
                                medicineAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                                capsuleB.setBackgroundResource(R.drawable.shape_login_btn);
                                capsuleB.setTextColor(Color.WHITE);
                                capsuleA.setBackgroundResource(R.drawable.shape_prescription_gary);
                                capsuleA.setTextColor(mContext.getResources().getColor(R.color.black3));
                                prescription.setDecoctMedicine("e");
                                detailData2.decoctMedicine = "e";
                                selectDecoctType(prescription.getDecoctMedicine());
                            }

                            @Override
                            public void onCancel(AlertDialog dialog) {
                                currentPage = 1;
                                treatmentNumInput.setText("");
                                dialog.dismiss();
                                // On cancel the type list selection goes back to the last form,
                                // unless it is already capsule with code "d".
                                if (currentMedicinalType2 != null) {
                                    if (currentMedicinalType2.equals(MedicinalType.capsule)) {
                                        if (!prescription.getDecoctMedicine().equals("d")) {
                                            medicinalTypeAdapter.setSelectedName(currentMedicinalType2.getChName());
                                            applyMedicinalType(currentMedicinalType2);
                                        }
                                    } else {
                                        medicinalTypeAdapter.setSelectedName(currentMedicinalType2.getChName());
                                        applyMedicinalType(currentMedicinalType2);
                                    }
                                } else {
                                    if (prescription.getHandleType() != null) {
                                        if (prescription.getHandleType().equals(MedicinalType.capsule)) {
                                            if (!prescription.getDecoctMedicine().equals("d")) {
                                                medicinalTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                                applyMedicinalType(prescription.getHandleType());
                                            }
                                        } else {
                                            medicinalTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                            applyMedicinalType(prescription.getHandleType());
                                        }

                                    }
                                }
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });

                    } else {
                        // With an empty list this branch applies "e" directly and refreshes the
                        // decoct UI.
                        currentMedicinalType2 = MedicinalType.capsule;
                        capsuleB.setBackgroundResource(R.drawable.shape_login_btn);
                        capsuleB.setTextColor(Color.WHITE);
                        capsuleA.setBackgroundResource(R.drawable.shape_prescription_gary);
                        capsuleA.setTextColor(mContext.getResources().getColor(R.color.black3));
                        prescription.setDecoctMedicine("e");
                        detailData2.decoctMedicine = "e";
                        selectDecoctType(prescription.getDecoctMedicine());

                    }
                }

                break;

            case R.id.tv_plaster_b://切片膏
                if (!TextUtils.isEmpty(getIntent().getStringExtra("detail"))) {
                    return;
                }
                // The per-package hint is shown only when no "prescriptionType" extra was given.
                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                    doseHintView.setText("(每包约20克)");
                    doseHintView.setVisibility(View.VISIBLE);
                } else {
                    doseHintView.setVisibility(View.GONE);
                }
                if (selectedMedicines.size() > 0) {
                    DialogUtils.showAlertDialog(mContext, "是否切换至切片膏", "不切换", "切换", new DialogUtils.AlertListener() {
                        @Override
                        public void onConfirm(AlertDialog dialog) {

                            medicinalTypeAdapter.setSelectedName(currentMedicinalType2.getChName());
                            if (currentMedicinalType2 != null) {
                                if (!currentMedicinalType2.equals(MedicinalType.plaster)) {
                                    applyMedicinalType(currentMedicinalType2);
                                }
                            } else {
                                if (prescription.getHandleType() != null) {
                                    medicinalTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                }
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(AlertDialog dialog) {
                            currentPage = 1;
                            treatmentNumInput.setText("");
                            treatmentPerInput.setText("");
                            currentMedicinalType2 = MedicinalType.plaster;
                            decoctOptionB.setBackgroundResource(R.drawable.shape_login_btn);
                            decoctOptionB.setTextColor(Color.WHITE);
                            decoctOptionA.setBackgroundResource(R.drawable.shape_prescription_gary);
                            decoctOptionA.setTextColor(mContext.getResources().getColor(R.color.black3));
                            decoctOptionC.setBackgroundResource(R.drawable.shape_prescription_gary);
                            decoctOptionC.setTextColor(mContext.getResources().getColor(R.color.black3));
                            prescription.setDecoctMedicine("b");
                            detailData2.decoctMedicine = "b";
                            // Sliced and canned plaster are measured in grams: the unit count
                            // starts empty, the bottom row shows, and tapping the count routes
                            // back to onClick.
                            gaoFangType.setText("克");
                            gaoFangBottom.setVisibility(View.VISIBLE);
                            etUnitCount.setText("");
                            etUnitCount.setOnClickListener(AddSpecialActivity.this::onClick);
                            currentMedicinalType2 = MedicinalType.plaster;
                            selectDecoctType(prescription.getDecoctMedicine());

                            Intent intent = new Intent(mContext, AddMedicineActivity.class);
                            intent.putExtra("myState", "我的专方");
                            intent.putExtra("startMake", startMake);
                            intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                            intent.putExtra("medicineList", (Serializable) selectedMedicines);
                            intent.putExtra("prescriptionRequest", prescription);
                            intent.putExtra("addType", "openToday");
                            if (!TextUtils.isEmpty(handleTypeName)) {
                                intent.putExtra("MedicinalType", handleTypeName);
                                if ("granules".equals(dosageForm)) {
                                    intent.putExtra("kind", "granules");
                                    intent.putExtra("changeRatio", changeRatio);
                                }
                            }
                            // areaNo and particlesType are omitted when editing an own template,
                            // so the editor works without an area.
                            if (!"编辑我的模板".equals(titleText.getText().toString().trim())) {
                                intent.putExtra("areaNo", areaNo);
                                intent.putExtra("particlesType", "药材库");
                            }
                            startActivityForResult(intent, 11);
                            dialog.dismiss();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                } else {
                    decoctOptionB.setBackgroundResource(R.drawable.shape_login_btn);
                    decoctOptionB.setTextColor(Color.WHITE);
                    decoctOptionA.setBackgroundResource(R.drawable.shape_prescription_gary);
                    decoctOptionA.setTextColor(mContext.getResources().getColor(R.color.black3));
                    decoctOptionC.setBackgroundResource(R.drawable.shape_prescription_gary);
                    decoctOptionC.setTextColor(mContext.getResources().getColor(R.color.black3));
                    prescription.setDecoctMedicine("b");
                    detailData2.decoctMedicine = "b";
                    gaoFangType.setText("克");
                    gaoFangBottom.setVisibility(View.VISIBLE);
                    etUnitCount.setText("");
                    etUnitCount.setOnClickListener(this);
                    currentMedicinalType2 = MedicinalType.plaster;
                    selectDecoctType(prescription.getDecoctMedicine());
                    updatePriceDisplay();
                }
                break;

            case R.id.tv_plaster_c://流浸膏
                if (!TextUtils.isEmpty(getIntent().getStringExtra("detail"))) {
                    return;
                }
                if (TextUtils.isEmpty(getIntent().getStringExtra("prescriptionType"))) {
                    doseHintView.setText("(每包约20克)");
                    doseHintView.setVisibility(View.VISIBLE);
                } else {
                    doseHintView.setVisibility(View.GONE);
                }
                if (selectedMedicines.size() > 0) {
                    DialogUtils.showAlertDialog(mContext, "是否切换至流浸膏", "不切换", "切换", new DialogUtils.AlertListener() {
                        @Override
                        public void onConfirm(AlertDialog dialog) {
                            medicinalTypeAdapter.setSelectedName(currentMedicinalType2.getChName());
                            if (currentMedicinalType2 != null) {
                                if (!currentMedicinalType2.equals(MedicinalType.plaster)) {
                                    applyMedicinalType(currentMedicinalType2);
                                }
                            } else {
                                if (prescription.getHandleType() != null) {
                                    medicinalTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                }
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(AlertDialog dialog) {
                            currentPage = 1;
                            treatmentNumInput.setText("");
                            currentMedicinalType2 = MedicinalType.plaster;
                            decoctOptionC.setBackgroundResource(R.drawable.shape_login_btn);
                            decoctOptionC.setTextColor(Color.WHITE);
                            // Liquid extract is counted in packages with a fixed count of 1. The
                            // count is not clickable and the bottom row is hidden.
                            gaoFangType.setText("包");
                            etUnitCount.setText("1");
                            etUnitCount.setOnClickListener(null);
                            gaoFangBottom.setVisibility(View.GONE);
                            decoctOptionB.setBackgroundResource(R.drawable.shape_prescription_gary);
                            decoctOptionB.setTextColor(mContext.getResources().getColor(R.color.black3));
                            decoctOptionA.setBackgroundResource(R.drawable.shape_prescription_gary);
                            decoctOptionA.setTextColor(mContext.getResources().getColor(R.color.black3));
                            prescription.setDecoctMedicine("c");
                            detailData2.decoctMedicine = "c";
                            currentMedicinalType2 = MedicinalType.plaster;
                            selectDecoctType(prescription.getDecoctMedicine());

                            Intent intent = new Intent(mContext, AddMedicineActivity.class);
                            intent.putExtra("myState", "我的专方");
                            // This launch puts startMake after the optional extras; the order of
                            // extras has no effect.
                            intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                            intent.putExtra("medicineList", (Serializable) selectedMedicines);
                            intent.putExtra("prescriptionRequest", prescription);
                            intent.putExtra("addType", "openToday");
                            if (!TextUtils.isEmpty(handleTypeName)) {
                                intent.putExtra("MedicinalType", handleTypeName);
                                if ("granules".equals(dosageForm)) {
                                    intent.putExtra("kind", "granules");
                                    intent.putExtra("changeRatio", changeRatio);
                                }
                            }
                            intent.putExtra("startMake", startMake);
                            if (!"编辑我的模板".equals(titleText.getText().toString().trim())) {
                                intent.putExtra("areaNo", areaNo);
                                intent.putExtra("particlesType", "药材库");
                            }
                            startActivityForResult(intent, 11);
                            dialog.dismiss();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                } else {
                    decoctOptionC.setBackgroundResource(R.drawable.shape_login_btn);
                    decoctOptionC.setTextColor(Color.WHITE);
                    gaoFangType.setText("包");
                    etUnitCount.setText("1");
                    etUnitCount.setOnClickListener(null);
                    gaoFangBottom.setVisibility(View.GONE);
                    decoctOptionB.setBackgroundResource(R.drawable.shape_prescription_gary);
                    decoctOptionB.setTextColor(mContext.getResources().getColor(R.color.black3));
                    decoctOptionA.setBackgroundResource(R.drawable.shape_prescription_gary);
                    decoctOptionA.setTextColor(mContext.getResources().getColor(R.color.black3));
                    prescription.setDecoctMedicine("c");
                    detailData2.decoctMedicine = "c";
                    currentMedicinalType2 = MedicinalType.plaster;
                    selectDecoctType(prescription.getDecoctMedicine());
                    // Only the direct liquid-extract path refreshes the dosage display before the
                    // price.
                    refreshDosageDisplay(prescription.getHandleType());
                    updatePriceDisplay();
                }
                break;
            case R.id.tv_plaster_a://罐装膏
                if (!TextUtils.isEmpty(getIntent().getStringExtra("detail"))) {
                    return;
                }
                // The hint is hidden for canned plaster; the keep-current path in the dialog shows
                // it again.
                doseHintView.setVisibility(doseHintView.GONE);
                if (selectedMedicines.size() > 0) {
                    DialogUtils.showAlertDialog(mContext, "是否切换至罐装膏", "不切换", "切换", new DialogUtils.AlertListener() {
                        @Override
                        public void onConfirm(AlertDialog dialog) {
                            doseHintView.setVisibility(doseHintView.VISIBLE);
                            medicinalTypeAdapter.setSelectedName(currentMedicinalType2.getChName());
                            if (currentMedicinalType2 != null) {
                                if (!currentMedicinalType2.equals(MedicinalType.plaster)) {
                                    applyMedicinalType(currentMedicinalType2);
                                }

                            } else {
                                if (prescription.getHandleType() != null) {
                                    medicinalTypeAdapter.setSelectedName(prescription.getHandleType().getChName());
                                }
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(AlertDialog dialog) {
                            currentPage = 1;
                            treatmentNumInput.setText("");
                            treatmentPerInput.setText("");
                            currentMedicinalType2 = MedicinalType.plaster;
                            decoctOptionA.setBackgroundResource(R.drawable.shape_login_btn);
                            decoctOptionA.setTextColor(Color.WHITE);
                            decoctOptionB.setBackgroundResource(R.drawable.shape_prescription_gary);
                            decoctOptionB.setTextColor(mContext.getResources().getColor(R.color.black3));
                            decoctOptionC.setBackgroundResource(R.drawable.shape_prescription_gary);
                            decoctOptionC.setTextColor(mContext.getResources().getColor(R.color.black3));
                            prescription.setDecoctMedicine("a");
                            detailData2.decoctMedicine = "a";
                            gaoFangType.setText("克");
                            gaoFangBottom.setVisibility(View.VISIBLE);
                            etUnitCount.setText("");
                            etUnitCount.setOnClickListener(AddSpecialActivity.this);
                            currentMedicinalType2 = MedicinalType.plaster;
                            selectDecoctType(prescription.getDecoctMedicine());

                            Intent intent = new Intent(mContext, AddMedicineActivity.class);
                            intent.putExtra("myState", "我的专方");
                            intent.putExtra("startMake", startMake);
                            intent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                            intent.putExtra("medicineList", (Serializable) selectedMedicines);
                            intent.putExtra("prescriptionRequest", prescription);
                            intent.putExtra("addType", "openToday");
                            if (!TextUtils.isEmpty(handleTypeName)) {
                                intent.putExtra("MedicinalType", handleTypeName);
                                if ("granules".equals(dosageForm)) {
                                    intent.putExtra("kind", "granules");
                                    intent.putExtra("changeRatio", changeRatio);
                                }
                            }
                            if (!"编辑我的模板".equals(titleText.getText().toString().trim())) {
                                intent.putExtra("areaNo", areaNo);
                                intent.putExtra("particlesType", "药材库");
                            }
                            startActivityForResult(intent, 11);
                            dialog.dismiss();
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                } else {
                    decoctOptionA.setBackgroundResource(R.drawable.shape_login_btn);
                    decoctOptionA.setTextColor(Color.WHITE);
                    decoctOptionB.setBackgroundResource(R.drawable.shape_prescription_gary);
                    decoctOptionB.setTextColor(mContext.getResources().getColor(R.color.black3));
                    decoctOptionC.setBackgroundResource(R.drawable.shape_prescription_gary);
                    gaoFangType.setText("克");
                    etUnitCount.setText("");
                    gaoFangBottom.setVisibility(View.VISIBLE);
                    etUnitCount.setOnClickListener(this);
                    decoctOptionC.setTextColor(mContext.getResources().getColor(R.color.black3));
                    prescription.setDecoctMedicine("a");
                    detailData2.decoctMedicine = "a";
                    currentMedicinalType2 = MedicinalType.plaster;
                    selectDecoctType(prescription.getDecoctMedicine());
                    updatePriceDisplay();
                }
                break;
            case R.id.et_pills_g:
                // Type bhoney uses a count dialog; every other type uses the dose dialog for the
                // current type.
                if (MedicinalType.bhoney.equals(currentMedicinalType)) {
                    showCountDialog();
                } else {
                    showDoseDialog(currentMedicinalType);
                }
                break;
            case R.id.et_medicine_ml:
                showLiquidVolumeDialog();
                break;
            case R.id.et_medicine_bhoney:
                showHoneyDoseDialog();
                break;
            case R.id.et_taboo_select:
                KeyboardUtils.hideCurrentKeyboard(this);
                showTabooPeriodDialog();
                break;

            case R.id.ll_medication_special:
            case R.id.cb_medication_up: {
                // The click has already toggled the box, so this only mirrors its state into
                // isPublic as "y" or "n". Clicking the row runs the same code.
                if (cbMedicationPublic.isChecked()) {
                    cbMedicationPublic.setChecked(true);
                    detailData2.isPublic = "y";
                } else {
                    cbMedicationPublic.setChecked(false);
                    detailData2.isPublic = "n";
                }
                break;
            }
            case R.id.et_use_medicine_time: {
                KeyboardUtils.hideCurrentKeyboard(this);
                // With no service dialog built, a toast says there are no options.
                if (dialogHelper != null) {
                    KeyboardUtils.hideKeyboardFromView(treatmentPerInput, mContext);
                    dialogHelper.show();
                } else {
                    ToastUtils2.showToast("无选项可选");
                }
                break;
            }
            case R.id.tv_toolbar_right:
                DialogUtils.showBottomContentDialog(this, "编辑", null, new DialogUtils.ItemSelectListener() {
                    @Override
                    public void onItemSelect(Dialog dialog, int position) {
                        // The only action offered is delete, behind a second confirm.
                        DialogUtils.showConfirmDialog(mContext, "确定要删除该专方吗?", "删除", "不删除", new DialogUtils.AlertListener() {
                            @Override
                            public void onConfirm(AlertDialog dialog) {
                                isDeleting = true;
                                HttpParams params = new HttpParams();
                                params.put("id", specialId);
                                getDataFromServer("https://app.example:8443/api/doctor/zf/template/delete", params, BaseStringResponse.class, false, null);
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
                        dialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {
                        // Closing the menu without choosing hides close and submit again.
                        isEditMode = false; // 退出编辑模式
                        commitClose.setVisibility(View.GONE); // 隐藏“关闭”按钮
                        submitButton.setVisibility(View.GONE); // 隐藏提交按钮
                    }

                    @Override
                    public void onConfirmSelect(Dialog dialog, String value) {
                        // Choosing edit unlocks the text fields, shows "保存", and swaps the fee
                        // label for the fee input.
                        isEditMode = false;
                        commitClose.setVisibility(View.VISIBLE); // 显示“关闭”按钮
                        submitButton.setVisibility(View.VISIBLE); // 显示提交按钮
                        submitButton.setText("保存");
                        etName.setEnabled(true);
                        diagnosisEdit.setEnabled(true);
                        beWriteInput.setEnabled(true);
                        amountEdit2.setEnabled(true);
                        clearImage.setEnabled(true);
                        etUsage.setEnabled(true);
                        awardFeeInput.setBackgroundResource(R.drawable.shape_f5f5_4dp);
                        awardFeeInput.setEnabled(true);
                        dietEdit.setEnabled(true);
                        adviceEdit.setEnabled(true);
                        doctorRemarkEdit.setEnabled(true);
                        dialog.dismiss();
                        editText.setVisibility(View.GONE);
                        editButton.setVisibility(View.GONE);
                        amountEdit2.setVisibility(View.GONE);
                        awardFeeInput.setVisibility(View.VISIBLE);
                        awardFeeText.setVisibility(View.GONE);
                        doctorFeeText.setVisibility(View.VISIBLE);
                    }
                });
                break;
            case R.id.tv_commit_prescription://提交处方
                // Verification is checked first; after that the stored role must be "doctor" or
                // "selfd". An empty role skips the role check.
                if (AuthUtils.isNotVerified(MainActivity.doctorInfo, AddSpecialActivity.this)) {
                    return;
                }
                String workRole = (String) PreferenceHelper.getPreference(mContext, "user_role", "");
                if (!TextUtils.isEmpty(workRole)) {
                    if (!"doctor".equals(workRole) && !"selfd".equals(workRole)) {
                        ToastUtils2.showToast(getString(R.string.title_not_Authentication));
                        return;
                    }
                }
                savePrescription();
                break;

            case R.id.tv_commit_close:
                // Closing edit mode hides the controls and fee input but leaves the fields'
                // enabled state as it is.
                isEditMode = false; // 退出编辑模式
                editText.setVisibility(View.VISIBLE);
                commitClose.setVisibility(View.GONE); // 隐藏“关闭”按钮
                submitButton.setVisibility(View.GONE); // 隐藏提交按钮

                amountEdit2.setVisibility(View.GONE);
                awardFeeInput.setVisibility(View.GONE);
                awardFeeText.setVisibility(View.VISIBLE);

                break;
            case R.id.tv_edit_medicine_list://处方列表编辑按钮
            {
                if (!TextUtils.isEmpty(getIntent().getStringExtra("detail"))) {
                    return;
                }
                // Editing the list needs a handle type. The type list is highlighted and message 1
                // is queued for 2000 ms later.
                if ("".equals(prescription.getHandleType()) || prescription.getHandleType() == null) {
                    medicineTypeRecyclerView.setBackground(getResources().getDrawable(R.drawable.rv_shape_bg));
                    ToastUtils2.showToast("请选择处方剂型");
                    messageHandler.sendEmptyMessageDelayed(1, 2000);
                    return;
                }

                editIntent = new Intent(mContext, AddMedicineActivity.class);
                // Plaster also needs a packaging code before the editor opens.
                if (prescription.getHandleType() == MedicinalType.plaster) {
                    if (TextUtils.isEmpty(prescription.getDecoctMedicine())) {
                        ToastUtils2.showToast("请选择膏方包装方式");
                        return;
                    }
                    editIntent.putExtra("decoctMedicine", prescription.getDecoctMedicine());
                    if (prescription.getDecoctMedicine().equals("b")) {
                        // timeShow and numG are passed only for sliced plaster.
                        if (!TextUtils.isEmpty(prescription.getTimeShow())) {
                            editIntent.putExtra("timeShow", prescription.getTimeShow());
                        }
                        if (selectedMedicines.size() > 0) {
                            // Only kinds "0" and "5" count toward numG. It is sent only for sliced
                            // plaster and only when the list is not empty, so otherwise the editor
                            // gets no numG extra.
                            int allAuxMedicine = 0;
                            for (int i = 0; i < selectedMedicines.size(); i++) {
                                if ("0".equals(selectedMedicines.get(i).getKind()) || "5".equals(selectedMedicines.get(i).getKind())) {
                                    // The cast is applied to each running sum, so any fractional
                                    // part is dropped at every step. For example, 12.5 then 7.8
                                    // gives 12 and then 19, not 20.3.
                                    allAuxMedicine = (int) (allAuxMedicine + selectedMedicines.get(i).getMedicinalNum());
                                }
                            }
                            editIntent.putExtra("numG", allAuxMedicine);
                        }


                    }

                }


                // 移除 kind 为 "7" 的药材
                if (!"b".equals(prescription.getDecoctMedicine())) {
                    for (int i = 0; i < selectedMedicines.size(); i++) {
                        if (!TextUtils.isEmpty(selectedMedicines.get(i).getKind()) && selectedMedicines.get(i).getKind().equals("7")) {
                            selectedMedicines.remove(i);
                            // Removing an item shifts the later items left, so the scan restarts
                            // from index 0 (i becomes 0 after i++). Adjacent kind "7" entries are
                            // therefore not skipped. Each removal rescans the whole list.
                            i = -1;
                        }
                    }
                }

                editIntent.putExtra("myState", "我的专方");
                // Teabag passes maxDailyWeight as "startMake"; all other types pass startMake.
                if (MedicinalType.teabag == prescription.getHandleType()) {
                    editIntent.putExtra("startMake", maxDailyWeight);
                } else {
                    editIntent.putExtra("startMake", startMake);
                }
                editIntent.putExtra("medicineList", (Serializable) selectedMedicines);
                editIntent.putExtra("prescriptionRequest", prescription);
                editIntent.putExtra("addType", "openToday");
                if (!TextUtils.isEmpty(handleTypeName)) {
                    editIntent.putExtra("MedicinalType", handleTypeName);
                    if ("granules".equals(dosageForm)) {
                        editIntent.putExtra("kind", "granules");
                        editIntent.putExtra("changeRatio", changeRatio);
                    }
                }
                // As in the plaster paths, area data is left out when editing an own template.
                if (!"编辑我的模板".equals(titleText.getText().toString().trim())) {
                    editIntent.putExtra("areaNo", areaNo);
                    editIntent.putExtra("particlesType", "药材库");
                }

                startActivityForResult(editIntent, 11);
                break;
            }//处方列表编辑按钮
            case R.id.iv_specifications: {
                //点击规定跳转到相应页面
                Intent intent = new Intent(this, SpecificationsActivity.class);
                Bundle bundle = new Bundle();
                // The kinds list is passed as it is, including when it was never loaded.
                bundle.putSerializable("mapKind", (Serializable) (prescriptionKindsList));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            case R.id.cb_follow_up_list: {
                // In edit mode the box cannot be toggled; it is forced back to match whether
                // secondKind is "teacher".
                if (isEditMode) {
                    if ("teacher".equals(detailData2.secondKind)) {
                        awardCheckBox.setChecked(true);
                    } else {
                        awardCheckBox.setChecked(false);
                    }
                } else {
                    if (awardCheckBox.isChecked()) {
                        awardCheckBox.setChecked(true);
                        // secondKind becomes "teacher" as soon as the box is checked, before the
                        // dialog is answered. Confirm shows the fee rows and dismiss hides them.
                        detailData2.secondKind = "teacher";
                        DialogUtils.showMessageDialog(this, "two", "    云杏诊所在充分了解医生合理需求后推出的“老师专方”，具有以下特点:\n\n1、适用对象。有一定数量学生的医生。\n\n2、相关收益。您可以从专方总服务费中设置学生的专方服务费金额，学生在使用时会获得收益，您也可获得相应收益。\n\n3、平台保密。平台将严格为您保守专方秘密，只有您与您的学生可用，且学生无法看到全部药材也无法看到药材克数。此外平台上除药师(仅可见药材明细，不可见专方名)外其他人均看不到该专方。", new DialogUtils.ConfirmDismissListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                rlFollowUpDetail.setVisibility(View.VISIBLE);
                                awardLayout.setVisibility(View.VISIBLE);
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {
                                rlFollowUpDetail.setVisibility(View.GONE);
                                awardLayout.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        // Unchecking resets the fee to 0, clears the input and secondKind, and
                        // shows "¥0.00".
                        awardCheckBox.setChecked(false);
                        rlFollowUpDetail.setVisibility(View.GONE);
                        awardLayout.setVisibility(View.GONE);
                        awardFee = 0;
                        awardFeeInput.setText("");
                        detailData2.secondKind = "";
                        teacherFeeText.setText("¥" + "0.00");
                    }
                    break;
                }
                break;
            }
            case R.id.gaoFang_et:
                showPlasterDoseDialog();
                break;
            default:
                break;
        }

    }




    /**
     * Delivered on the main thread, because it updates views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConsiliaRequestHelper helper) {
        // prepare() runs before getMedicineList(); keep that order when reading data from the
        // helper.
        helper.prepare();
        // The event carries the whole new list, not a change: both local lists are emptied and
        // selectedMedicines is rebuilt only from the helper's list.
        allMedicines2.clear();
        selectedMedicines.clear();

        List<GetAllMedicineResponse.DataBean> returnedMedicines = helper.getMedicineList();

        // 更新处方表数据
        selectedMedicines.addAll(returnedMedicines);
        medicineRecyclerView.setVisibility(View.VISIBLE);
        // Submit is enabled only when the name is non-blank. An empty list with a name never
        // reaches here, because this runs only on a returned list.
        if (!TextUtils.isEmpty(etName.getText().toString().trim()) && etName.getText().toString().trim().length() > 0) {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.shape_home_status);
        }
        medicineAdapter.notifyDataSetChanged();
        // Any capsule dose entered for the old list is cleared once the list changes.
        if (!TextUtils.isEmpty(capsuleDoseInput.getText().toString().trim())) {
            capsuleDoseInput.setText("");
        }
        // With no handle type set, the first equals call throws and the empty catch swallows it.
        // That also skips copying timeShow from the helper.
        try {
            if (prescription.getHandleType().equals(MedicinalType.honey) ||
                    prescription.getHandleType().equals(MedicinalType.wbolus) ||
                    prescription.getHandleType().equals(MedicinalType.ebolus) ||
                    prescription.getHandleType().equals(MedicinalType.hbolus)
            ) {
                // Honey and the three bolus types lose their treatment count whenever the medicine
                // list is replaced, so the count has to be entered again.
                prescription.setTreatmentNum(0);
            }
            if (!TextUtils.isEmpty(helper.getTimeShow())) {
                prescription.setTimeShow(helper.getTimeShow());
            }
        } catch (Exception e) {
        }
        // The dosage display is refreshed before the totals are recalculated, so the totals see
        // the new list and dosage state.
        refreshDosageDisplay(currentMedicinalType);
        calculateMedicineTotals();

        // This runs last, after the totals are recalculated.
        EventBus.getDefault().removeStickyEvent(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // permissionHelper must be created before any permission request returns.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_add_special, R.string.title_add_special);
    }
}
