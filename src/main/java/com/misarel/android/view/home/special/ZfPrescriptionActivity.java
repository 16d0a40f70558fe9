/*
 * Builds and submits a special-prescription order for one patient. The doctor fills in patient
 * details, case notes, case photos, a follow-up interval and a fee, and picks prescription items;
 * the screen then posts orderData to submitUrl. Patient data arrives from intent extras, a lookup
 * by phone number, picker screens returning through onActivityResult, or an existing order passed
 * in for change. Each path writes the form views and the shared orderData, memberNo and patientRow
 * state. Prescription items come from one detail request per selected zfId. specialDiseaseList and
 * prescriptions are kept in step by zfId, and refreshPriceDisplay recomputes every fee after each
 * change.
 */
package com.misarel.android.view.home.special;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.myenum.DoctorStatus;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.myenum.YesAndNo;
import com.misarel.android.common.okhttp.response.AccountSelectRespone;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.MedicineAvoidsResponse;
import com.misarel.android.common.okhttp.response.PayForOtherResponse;
import com.misarel.android.common.okhttp.response.ReservationResponse;
import com.misarel.android.common.okhttp.response.SpecialDiseaseAllResponse;
import com.misarel.android.common.okhttp.response.SpecialDiseaseDetailResponse;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.event.SpecialDiseaseListHolder;
import com.misarel.android.utils.ActivityTracker;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.EmojiUtils;
import com.misarel.android.utils.ImageEngineFactory;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.WeChatUtils;
import com.misarel.android.view.OpenPhotoActivity;
import com.misarel.android.view.RootIdeaActivity;
import com.misarel.android.view.home.AccountSelectActivity;
import com.misarel.android.view.home.BrowseImageActvity;
import com.misarel.android.view.home.OrderListActivity;
import com.misarel.android.view.home.UserActivity;
import com.misarel.android.view.home.consultation.FeedbackFormworkActivity;
import com.misarel.android.view.home.presentparty.AppointmentDialog;
import com.misarel.android.view.home.presentparty.OpenPrescriptionSecActivity;
import com.misarel.android.view.home.presentparty.PhotoInstanceActivity;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.misarel.android.view.home.special.adapter.PrescriptionAdapter;
import com.misarel.android.widget.SelectDialog;
import com.misarel.android.wxapi.BitmapUtils;
import com.lzy.okgo.model.HttpParams;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import id.zelory.compressor.Compressor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every network reply returns through doGetDataSuccess, which dispatches on the response class.
 * Share results reach onResp through the IWXAPIEventHandler interface. The View.OnClickListener
 * role serves only the root-idea label, wired up in bindListeners.
 */
public class ZfPrescriptionActivity extends BaseUploadFileActivity implements IWXAPIEventHandler, View.OnClickListener {

    private TextView rootIdeaText;
    private View inputView;
    private TextView optionalText;
    private TextView nameMarkText;
    private TextView sexMarkText;
    private TextView ageMarkText;
    private LinearLayout phoneLayout;
    private TextView toolbarTitle;
    private TextView msgUserText;
    private TextView iphoneNameText;
    private TextView userNameText;
    private TextView userSexText;
    private TextView userAgeText;
    private TextView heightText;
    private TextView heightUnitText;
    private TextView weightText;
    private TextView weightUnitText;
    private TextView pastSickText;
    private TextView conditionRecordText;
    private TextView chiefComplaintTitle;
    private TextView diagnosisTitle;
    private TextView examinationText;
    private TextView otherTitleText;
    private TextView physiotherapyHint;
    private TextView followHint;
    private TextView priceTitleText;
    private TextView prescriptionMsgText;
    private TextView sumPriceText;
    private TextView medicineHint;
    private TextView allergicTitleText;
    private LinearLayout presentUserLayout;
    private ImageView presentUserIcon;
    private ImageView accountIcon;
    private TextView selectAccountText;
    private EditText followUpListEdit;
    private AppCompatCheckBox followUpCheckBox;
    private EditText followUpDaysEdit;
    private LinearLayout userLayout;
    private EditText phoneEdit;
    private EditText ageEdit;
    private EditText sexEdit;
    private EditText nameEdit;
    private TextView ageTypeText;
    private TextView selectUserText;
    private ImageView selectIcon;
    private EditText diagnosisMoneyEdit;
    private TextView diagnosisMoneyTitle;
    private TextView diagnoseMoneyText;
    private TextView diagnosisTypeText;
    private EditText chiefComplaintEdit;
    private EditText diagnosisEdit;
    private EditText examinationEdit;
    private EditText pastSickEdit;
    private EditText allergicEdit;
    private TextView pictureText;
    private TextView pictureCountText;
    private RecyclerView pictureRecycler;
    private RecyclerView prescriptionRecycler;
    private TextView commitButton;
    private NestedScrollView scrollView;
    private TextView addPrescriptionText;
    private EditText heightEdit;
    private EditText weightEdit;
    private TextView discountText;
    private TextView totalText;

    /**
     * Result of the latest picture pick. onUploadPicSuccess walks it by pictureIndex to upload
     * each file in turn. The album option clears it first, so each gallery pick starts from an
     * empty selection.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * Rechecked when request 7534 returns. The picture-source dialog reopens only if
     * permissionHelper.checkPermissions accepts all three.
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private PermissionHelper permissionHelper;
    /**
     * Backing list of the picture grid. Uploaded image addresses come first, then the "添加" (add)
     * tile while there is room, then the "示例" (example) tile at the end. Every n/8 counter
     * subtracts these marker tiles from the list size.
     */
    private List<String> pictureList;
    /**
     * Built in initView and rebuilt by fillFromPrescriptionOrder around that order's own list.
     * Always use this field rather than a captured reference.
     */
    private PrescriptionAdapter prescriptionAdapter;
    private EditablePictureAdapter pictureAdapter; // 可删除的图片Adapter
    private int pictureIndex; // 处理图片的index

    private String sourceType; // 患者来源：wecar 表示无手机号的微信患者，old 表示已有患者
    private IWXAPI wxApi;
    private float inquiryPrice = 0.0F; // 诊金（分）
    private float discountPrice = 0.0F; // 处方费（分）
    /**
     * Set by the first reservation reply that shows the dialog, so initReservationDialog builds
     * the dialog only once. Later replies call show() on the same instance.
     */
    private boolean reservationDialogShown;
    /**
     * Only the value "change" is tested. It suppresses the reservation dialog, switches submitUrl
     * to the update endpoint and locks the phone field.
     */
    private String changeType = ""; // 变更类型
    /**
     * Patient chosen before this screen opened or through the patient picker. While it is
     * non-null, a valid phone entry does not reset the form. The phone watcher sets it to null
     * when the number has an unaccepted length.
     */
    private UserListResponse.DataBean.RowsBean patientRow;
    /**
     * Last result of the by-mobile lookup. It starts as an empty bean so the field is never null
     * before the first reply.
     */
    private GetPatientInfResponse.DataBean patientInfo = new GetPatientInfResponse.DataBean();
    /**
     * Current prescription selection with per-item counts in shoppingNum. Its entries are matched
     * to prescriptions by zfId, and refreshPriceDisplay caches it as JSON unless an order is being
     * changed.
     */
    private List<SpecialDiseaseAllResponse> specialDiseaseList;
    private String memberNo; // 患者号
    /**
     * Request body sent by submitPrescription. Many methods set fields on it along the way, and
     * fillFromPrescriptionOrder ends by pointing this field at the passed order object itself.
     */
    public ClassicalOrderResponse.DataBean orderData = new ClassicalOrderResponse.DataBean(); // 开报告封装的订单bean
    /**
     * Set just before a share or navigation starts, so onStart can send the doctor to the order
     * list on return.
     */
    public boolean submitted = false; // 是否提交了订单
    private AppointmentDialog reservationDialog;
    private List<ReservationResponse.DataBean> reservationList;
    /**
     * Prescriptions shown by the adapter and sent with the order. Detail replies append to it,
     * onEvent empties it, and fillFromPrescriptionOrder replaces it with the order's list.
     */
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions = new ArrayList<>();
    /**
     * Case notes assembled for submission. thinkWay comes from the root-idea screen or a loaded
     * order; the other fields are copied from the form in submitPrescription.
     */
    private ClassicalOrderResponse.DataBean.SickStateBean sickState = new ClassicalOrderResponse.DataBean.SickStateBean();
    /**
     * Submission target, defaulting to the plain create endpoint. It switches to the share variant
     * for "wecar" patients and to the update endpoint in change mode, and the last assignment
     * wins.
     */
    private String submitUrl = "https://api.rx-service.example:8443/api/doctor/zf/create";

    private int displayAge; // 患者年龄
    /**
     * Filled once from the diet-taboo reply and passed to each PrescriptionAdapter built here.
     */
    private List<TabooBean> tabooList = new ArrayList<>(); // 忌口选项
    private ClassicalOrderResponse.DataBean updateOrder; // 变更专方页面传递过来的数据
    /**
     * Filled by onEvent just before the detail refetch. Detail replies read it and clear it once
     * every selected item has arrived.
     */
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> oldPrescriptions; // 变更的原处方
    /**
     * The fill methods set this before writing the phone field, so the phone watcher sees an
     * unchanged number and returns early instead of resetting the form.
     */
    private String lastMobile; // 记录上一次的手机号

    /**
     * Switches the age unit between months (position 0) and years (position 1). Both choices also
     * empty the age field, so a number typed under one unit is never converted under the other in
     * submitPrescription.
     */
    private void showAgeUnitDialog() {
        List<String> mSexTypeName = new ArrayList<>();
        mSexTypeName.add("月");
        mSexTypeName.add("岁");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                switch (position) {
                    case 0:
                        ageEdit.setText("");
                        ageTypeText.setText("月");
                        break;
                    case 1:
                        ageEdit.setText("");
                        ageTypeText.setText("岁");
                        break;
                }
            }
        }, mSexTypeName);
    }

    @Override
    protected void initView() {
        // EventBus rejects a second registration of the same subscriber, hence the check;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Created once and reused by the permission requests and by onRequestPermissionsResult.
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }

        // Views must be bound before listeners are attached and before any branch below touches
        // them.
        bindViews();
        bindListeners();
        specialDiseaseList = new ArrayList<>();
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        // Asks for the diet-taboo names; the reply reaches doGetDataSuccess and is appended to
        // tabooList.
        getDataFromServer("https://api.rx-service.example:8443/api/doctor/allDiets", httpParams, MedicineAvoidsResponse.class, true, null);
        // Replaces the empty list created just above with the caller's selection. The null check
        // below restores an empty list when no extra was passed.
        specialDiseaseList = (List<SpecialDiseaseAllResponse>) getIntent().getSerializableExtra("specialDiseaseList");
        if (specialDiseaseList == null) {
            specialDiseaseList = new ArrayList<>();
        }
        patientRow = (UserListResponse.DataBean.RowsBean) getIntent().getSerializableExtra("patientInf");
        changeType = getIntent().getStringExtra("change");
        sourceType = getIntent().getStringExtra("isShowLocal");

        // For a "wecar" patient the phone row and both pickers are hidden, the required-field
        // marks give way to the optional label, and the button becomes a share action.
        if ("wecar".equals(sourceType)) {
            phoneLayout.setVisibility(View.GONE);
            selectIcon.setVisibility(View.GONE);
            selectUserText.setVisibility(View.GONE);
            accountIcon.setVisibility(View.GONE);
            selectAccountText.setVisibility(View.GONE);
            presentUserIcon.setVisibility(View.GONE);
            optionalText.setVisibility(View.VISIBLE);
            nameMarkText.setVisibility(View.GONE);
            sexMarkText.setVisibility(View.GONE);
            ageMarkText.setVisibility(View.GONE);

            // Orders for these patients go to the share variant of the create endpoint. Its reply
            // holds the page address that shareWebpageToWx sends.
            submitUrl = "https://api.rx-service.example:8443/api/doctor/zf/createForWx";

            commitButton.setText("点击分享微信好友");

        } else if ("old".equals(sourceType)) {
            // Prefills from patientRow, which may also switch sourceType and submitUrl depending
            // on whether the patient has a mobile number.
            fillFromPatient();
        }
        // Rejects a whole inserted chunk if any character is outside ASCII letters, digits and the
        // CJK range U+4E00 to U+9FA5. Returning "" drops the chunk and returning null keeps it, so
        // pasting "Li 1" with its space inserts nothing.
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                String speChat = "[^a-zA-Z\\u4E00-\\u9FA50-9]";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source);
                if (matcher.find()) return "";
                else return null;
            }
        };
        // setFilters replaces whatever filters the name field had before with this single one.
        nameEdit.setFilters(new InputFilter[]{filter});

        // A missing doctor profile throws here and is swallowed, leaving the checkbox in its
        // layout state.
        try {
            if (MainActivity.doctorInfo.getReturnFlag() != null) {
                // Only the YesAndNo.no label unchecks follow-up. Any other non-null flag checks
                // it.
                if (YesAndNo.no.getChName().equals(MainActivity.doctorInfo.getReturnFlag())) {
                    followUpCheckBox.setChecked(false);
                } else {
                    followUpCheckBox.setChecked(true);
                }
            }
        } catch (Exception e) {

        }

        if (MainActivity.doctorInfo != null) {
            // The doctor's reservation price is held in cents and shown in yuan. For example, 2500
            // cents displays as 25 yuan.
            inquiryPrice = MainActivity.doctorInfo.getReservationPrice();
            diagnosisMoneyEdit.setText(MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice()));
            diagnoseMoneyText.setText(MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice()));
        }
        // Each selected item's detail is fetched here; each response adds one prescription.
        for (SpecialDiseaseAllResponse disease : specialDiseaseList) {
            HttpParams httpParams2 = new HttpParams();
            httpParams2.put("zfId", disease.zfId);
            // Replies are handled one by one, so prescriptions grows in the order the replies come
            // back.
            getDataFromServer("https://api.rx-service.example:8443/api/doctor/zf/detail", httpParams2, SpecialDiseaseDetailResponse.class, false, null);
        }

        // Hides the keyboard first so the validation toasts and confirm dialog are not covered.
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭软键盘
                KeyboardUtils.hideCurrentKeyboard(ZfPrescriptionActivity.this);

                // 提交按钮点击事件
                submitPrescription();
            }
        });

        // The grid starts with only the add and example marker tiles; uploads are inserted ahead
        // of them.
        pictureCountText.setVisibility(View.VISIBLE);
        pictureList = new ArrayList<>();
        pictureList.add("添加");
        pictureList.add("示例");

        // Three tiles per row.
        pictureRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        pictureRecycler.setItemAnimator(new DefaultItemAnimator());
        pictureAdapter = new EditablePictureAdapter(pictureList);

        pictureRecycler.setAdapter(pictureAdapter);
        pictureAdapter.setListener(new EditablePictureAdapter.PictureActionListener() {
            @Override
            public void onImageClick(int position) {
                // The add tile opens the source dialog, unless AuthUtils.checkAuth returns true,
                // which ends the tap.
                if ("添加".equals(pictureList.get(position))) {
                    KeyboardUtils.hideCurrentKeyboard(ZfPrescriptionActivity.this);
                    if (AuthUtils.checkAuth(MainActivity.doctorInfo, ZfPrescriptionActivity.this))
                        return;
                    // Ten entries means eight pictures plus both marker tiles, the limit this
                    // toast reports.
                    if (pictureList.size() == 10) {
                        ToastUtils2.show("最多支持八张图片");
                    } else {
                        showChoosePicDialog();
                    }
                } else if ("示例".equals(pictureList.get(position))) {
                    // The example tile opens a screen of sample photos and touches no state here.
                    Intent intent = new Intent(mContext, PhotoInstanceActivity.class);
                    startActivity(intent);
                } else {
                    // 图片浏览
                    ArrayList<String> list = new ArrayList<>();
                    list.addAll(pictureList);
                    list.remove("添加");
                    list.remove("示例");
                    Intent intent = new Intent(mContext, BrowseImageActvity.class);
                    intent.putStringArrayListExtra("drawImgList", list);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }

            @Override
            public void remove(int position) {
                // Removes the tapped picture, then restores the add tile if the grid had been
                // full. For example, eight pictures plus example (9 entries) minus one leaves 8
                // entries. The add tile is missing, so the count reads 8-1=7 and add is inserted
                // just before example.
                pictureList.remove(position);
                boolean flag = false;
                for (String item : pictureList) {
                    if (item.equals("添加")) {
                        flag = true;
                    }
                }
                if (!flag) {
                    pictureCountText.setText("(" + (pictureList.size() - 1) + "/8)");
                    pictureList.add(pictureList.size() - 1, "添加");
                } else {
                    // The add tile was present, so two markers are subtracted. For example, 5
                    // entries read as 3/8.
                    pictureCountText.setText("(" + (pictureList.size() - 2) + "/8)");
                }
                pictureAdapter.notifyDataSetChanged();
            }
        });

        prescriptionAdapter = new PrescriptionAdapter(prescriptions, this, tabooList, new PrescriptionAdapter.PrescriptionAdapterListener() {
            @Override
            public void onDelete(int pos) {
                // The selection entry must be found before the prescription is removed, because
                // its zfId is read through prescriptions.get(pos).
                for (int i = 0; i < specialDiseaseList.size(); i++) {
                    if (specialDiseaseList.get(i).zfId.equals(prescriptions.get(pos).getZfId())) {
                        specialDiseaseList.remove(i);
                        break;
                    }
                }
                prescriptions.remove(prescriptions.get(pos));
                prescriptionAdapter.notifyDataSetChanged();
                // Recomputes fees and rewrites the cached selection without the deleted item.
                refreshPriceDisplay();

            }

            @Override
            public void onCountChanged() {
                // Copies each edited count back into the matching selection entry. zfNum must
                // parse as an integer, or this throws.
                for (ClassicalOrderResponse.DataBean.PrescriptionsBean item : prescriptions) {
                    for (SpecialDiseaseAllResponse item2 : specialDiseaseList) {
                        if (item2.zfId.equals(item.getZfId())) {
                            item2.shoppingNum = Integer.parseInt(item.getZfNum());
                        }
                    }
                }
                refreshPriceDisplay();
            }
        });

        prescriptionRecycler.setLayoutManager(new LinearLayoutManager(this));
        prescriptionRecycler.setAdapter(prescriptionAdapter);

        // Opens the selection screen in "add" mode with the current selection, after copying each
        // prescription's count into shoppingNum so the other screen shows the counts edited here.
        addPrescriptionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭软键盘
                KeyboardUtils.hideCurrentKeyboard(ZfPrescriptionActivity.this);

                Intent intent = new Intent(mContext, SpecialDiseaseActivity.class);

                for (SpecialDiseaseAllResponse item : specialDiseaseList) {
                    for (ClassicalOrderResponse.DataBean.PrescriptionsBean item2 : prescriptions) {
                        if (item.zfId.equals(item2.getZfId())) {
                            item.shoppingNum = Integer.parseInt(item2.getZfNum());
                        }
                    }
                }
                intent.putExtra("specialDiseaseList", (Serializable) specialDiseaseList);
                intent.putExtra("type", "add");
                startActivity(intent);
            }
        });

        // Runs last because fillFromPrescriptionOrder replaces prescriptions, specialDiseaseList
        // and the adapter built above.
        updateOrder = (ClassicalOrderResponse.DataBean) getIntent().getSerializableExtra("updatePrescriptionSec");
        if (updateOrder != null) {
            fillFromPrescriptionOrder(updateOrder);
        }

    }

    @Override
    protected void setLayout() {
        // Supplies the layout and the title resource to the base activity.
        setLayoutView(R.layout.activity_zf_prescription, R.string.title_appointment_special_zf);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // After a submit that left for a share, returning to this screen completes the navigation
        // to the order list.
        if (submitted) {
            goToOrderList();
        }
    }

    private void bindViews() {
        // Only finds views and attaches a few click handlers; watchers on input fields are added
        // later in bindListeners.
        rootIdeaText = (TextView) findViewById(R.id.tv_root_idea);
        inputView = findViewById(R.id.view_input);
        optionalText = (TextView) findViewById(R.id.tv_optional);
        nameMarkText = (TextView) findViewById(R.id.tv_name_mark);
        sexMarkText = (TextView) findViewById(R.id.tv_sex_mark);
        ageMarkText = (TextView) findViewById(R.id.tv_age_mark);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_et_phone);
        toolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        msgUserText = (TextView) findViewById(R.id.tv_msg_user);
        iphoneNameText = (TextView) findViewById(R.id.tv_iphone_name);
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        userSexText = (TextView) findViewById(R.id.tv_user_sex);
        userAgeText = (TextView) findViewById(R.id.tv_user_age);
        heightText = (TextView) findViewById(R.id.tv_height_name);
        heightUnitText = (TextView) findViewById(R.id.textView3);
        weightText = (TextView) findViewById(R.id.tv_weight_name);
        weightUnitText = (TextView) findViewById(R.id.tv_text4);
        pastSickText = (TextView) findViewById(R.id.tv_pastSick_name);
        conditionRecordText = (TextView) findViewById(R.id.ondition_record);
        chiefComplaintTitle = (TextView) findViewById(R.id.tv_zhusu_title);
        diagnosisTitle = (TextView) findViewById(R.id.tv_diagnosis_title);
        examinationText = (TextView) findViewById(R.id.tv_examination);
        otherTitleText = (TextView) findViewById(R.id.tv_other_title);
        physiotherapyHint = (TextView) findViewById(R.id.tv_physiother_hint);
        followHint = (TextView) findViewById(R.id.tv_follow_hint);
        priceTitleText = (TextView) findViewById(R.id.tv_price_title);
        prescriptionMsgText = (TextView) findViewById(R.id.tv_prescription_msg);
        sumPriceText = (TextView) findViewById(R.id.tv_sum_price);
        medicineHint = (TextView) findViewById(R.id.tv_medicine_hint);
        allergicTitleText = (TextView) findViewById(R.id.tv_allergic_history_title);
        presentUserLayout = (LinearLayout) findViewById(R.id.ll_fragment_present_user);
        presentUserIcon = (ImageView) findViewById(R.id.iv_fragment_present_user);
        // 展开/收起患者信息
        presentUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presentUserLayout.getVisibility() == View.VISIBLE) {
                    presentUserIcon.setImageResource(R.mipmap.fragment_present_user_down);
                    presentUserLayout.setVisibility(View.GONE);
                } else {
                    presentUserIcon.setImageResource(R.mipmap.fragment_present_user_up);
                    presentUserLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Opens the follow-up template screen in "see" mode; nothing comes back to this screen.
        findViewById(R.id.tv_follow_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FeedbackFormworkActivity.class);
                intent.putExtra("type", "see");
                startActivity(intent);
            }
        });
        accountIcon = (ImageView) findViewById(R.id.iv_account_icon);
        selectAccountText = (TextView) findViewById(R.id.tv_select_account);
        followUpListEdit = (EditText) findViewById(R.id.et_follow_up_list);
        // 选择患者
        View.OnClickListener selectPatientListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the static reopenFlag on OpenPrescriptionSecActivity before launching the
                // patient list. The chosen patient returns under request 9527.
                Intent intent = new Intent(ZfPrescriptionActivity.this, UserActivity.class);
                OpenPrescriptionSecActivity.reopenFlag = true;
                intent.putExtra("userType", "开专访界面跳转");
                startActivityForResult(intent, 9527);
            }
        };
        accountIcon.setOnClickListener(selectPatientListener);
        selectAccountText.setOnClickListener(selectPatientListener);
        followUpCheckBox = (AppCompatCheckBox) findViewById(R.id.cb_follow_up_list);
        // Looks up the same view id as followUpListEdit, so both fields name one EditText.
        followUpDaysEdit = (EditText) findViewById(R.id.et_follow_up_list);
        userLayout = (LinearLayout) findViewById(R.id.user_ll);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        ageEdit = (EditText) findViewById(R.id.et_age);
        sexEdit = (EditText) findViewById(R.id.et_sex);
        // The sex field is chosen from a dialog rather than typed. The fill methods drop this
        // listener to lock the value.
        sexEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideCurrentKeyboard(ZfPrescriptionActivity.this);
                showSexDialog();
            }
        });
        nameEdit = (EditText) findViewById(R.id.et_name);
        ageTypeText = (TextView) findViewById(R.id.tv_age_type);
        // 选择患者的账号
        View.OnClickListener selectAccountListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unverified doctor is sent to the verification check. Any other status opens
                // the account chooser for memberNo, whose pick returns under request 15. A null
                // status does nothing.
                DoctorStatus status = MainActivity.doctorInfo.getStatusX();
                if (status != null) {
                    if ("未认证".equals(status.getChName())) {
                        AuthUtils.checkAuth(MainActivity.doctorInfo, ZfPrescriptionActivity.this);
                    } else {
                        Intent intent = new Intent(mContext, AccountSelectActivity.class);
                        intent.putExtra("memberNo", memberNo);
                        startActivityForResult(intent, 15);
                    }
                }
            }
        };
        selectUserText = (TextView) findViewById(R.id.tv_select_user);
        selectUserText.setOnClickListener(selectAccountListener);
        selectIcon = (ImageView) findViewById(R.id.iv_select_icon);
        selectIcon.setOnClickListener(selectAccountListener);
        diagnosisMoneyEdit = (EditText) findViewById(R.id.et_diagnosis_money);
        diagnosisMoneyTitle = (TextView) findViewById(R.id.tv_diagnosis_money_title);
        diagnoseMoneyText = (TextView) findViewById(R.id.tv_prescription_diagnose_money);
        diagnosisTypeText = (TextView) findViewById(R.id.tv_diagnosis_type);
        chiefComplaintEdit = (EditText) findViewById(R.id.et_zhusu);
        diagnosisEdit = (EditText) findViewById(R.id.et_diagnosis);
        examinationEdit = (EditText) findViewById(R.id.et_examination);
        pastSickEdit = (EditText) findViewById(R.id.et_pastSick);
        allergicEdit = (EditText) findViewById(R.id.et_allergic_history);
        pictureText = (TextView) findViewById(R.id.tv_picture);
        pictureCountText = (TextView) findViewById(R.id.tv_picture_count);
        pictureRecycler = (RecyclerView) findViewById(R.id.rcy_pic);
        prescriptionRecycler = (RecyclerView) findViewById(R.id.present_recycler);
        commitButton = (TextView) findViewById(R.id.tv_commit_prescription);
        scrollView = (NestedScrollView) findViewById(R.id.my_nested_scroll_view);
        addPrescriptionText = (TextView) findViewById(R.id.add_zf_iv);
        heightEdit = (EditText) findViewById(R.id.height);
        weightEdit = (EditText) findViewById(R.id.weight);
        discountText = (TextView) findViewById(R.id.tv_prescription_money_discount);
        totalText = (TextView) findViewById(R.id.tv_total);
        // Needs every view above bound, since it resizes them all.
        applyTextSize();
    }

    private void bindListeners() {
        rootIdeaText.setOnClickListener(this);
        // Reacts only to complete numbers: 11 digits starting with 1, or 8 digits not starting
        // with 1. Each accepted number is looked up once.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = s.toString().trim();

                // 防重复：相同号码不再处理
                if (phone.equals(lastMobile)) return;

                if (phone.length() == 11) {
                    if (phone.startsWith("1")) {
                        // When a patient was already chosen, their filled data is kept and only
                        // the change bookkeeping below runs.
                        if (patientRow == null) {
                            resetFormForMobile(phone);
                        }
                        updateOrder = null; // 用户修改了手机号，清除变更数据
                        lastMobile = phone;
                    }
                } else if (phone.length() == 8) {
                    // The 8-digit case records lastMobile before resetting, unlike the 11-digit
                    // case. In both cases the same number typed again is ignored.
                    if (!phone.startsWith("1")) {
                        lastMobile = phone;
                        if (patientRow == null) {
                            resetFormForMobile(phone);
                        }

                    }
                } else {
                    // 号码长度不符时清除已选患者
                    patientRow = null;
                }
            }
        });
        // Keeps the fee text within 0 to 2000 yuan and at most two decimals, and mirrors it into
        // inquiryPrice in cents and the price summary.
        diagnosisMoneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String priceText = s.toString();
                float price = MedicineUtils.parseFloatOrDefault(priceText, 0f);
                // Writing the capped text runs this watcher again with "2000", which then takes
                // the final branch.
                if (price > 2000) {
                    diagnosisMoneyEdit.setText("2000");
                    ToastUtils2.show("诊金不得超过2000");
                    diagnosisMoneyEdit.setSelection(diagnosisMoneyEdit.getText().toString().length());
                } else if (MedicineUtils.parseFloatOrDefault(priceText, 0f) == 0) {
                    inquiryPrice = 0;
                    discountText.setText("¥" + MedicineUtils.formatFloatCents(discountPrice));
                    diagnoseMoneyText.setText("¥" + "0");

                    totalText.setText("¥" + MedicineUtils.formatFloatCents( inquiryPrice+ discountPrice));
                } else {
                    // Each correction below rewrites the field, which re-enters this watcher with
                    // the fixed text before the cents are stored.
                    if (priceText.startsWith(".")) {
                        diagnosisMoneyEdit.setText("0.");
                        diagnosisMoneyEdit.setSelection(2);
                    } else if (priceText.startsWith("0.00")) {
                        diagnosisMoneyEdit.setText("0.0");
                        diagnosisMoneyEdit.setSelection(3);

                    } else if (priceText.contains(".") && (priceText.length() - priceText.indexOf(".") - 1) > 2) {
                        String truncated = priceText.substring(0, priceText.indexOf(".") + 3);
                        diagnosisMoneyEdit.setText(truncated);
                        diagnosisMoneyEdit.setSelection(truncated.length());
                    } else {
                        if (!TextUtils.isEmpty(priceText)) {
                            diagnoseMoneyText.setText("¥" + priceText);
                        } else {
                            diagnoseMoneyText.setText("¥" + "0");
                        }
                    }
                    // For example, "12.5" yuan becomes 1250 cents, and the total adds
                    // discountPrice in the same unit.
                    inquiryPrice = MedicineUtils.parseFloatOrDefault(priceText, 0f) * 100; // 元转为分
                    discountText.setText("¥" + MedicineUtils.formatFloatCents(discountPrice));
                    totalText.setText("¥" + MedicineUtils.formatFloatCents( inquiryPrice+ discountPrice));
                }
            }
        });

        // A lone "0" is wiped at once, and any other text checks the follow-up box, so a non-empty
        // days field always means follow-up is on.
        followUpListEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if ("0".equals(s.toString())) {
                    followUpListEdit.setText("");
                    return;
                }
                if (!s.toString().equals("")) {
                    followUpCheckBox.setChecked(true);
                } else {
                    followUpCheckBox.setChecked(false);
                }
            }
        });

        // Clearing the field reaches the watcher above, whose empty-text branch unchecks the box.
        // The box stays checked only once days are typed.
        followUpCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followUpListEdit.setText("");
                KeyboardUtils.hideKeyboardFromView(followUpListEdit, mContext);

            }
        });

        // The same focus binding is applied to each free-text field.
        KeyboardUtils.bindEditTextFocus(this, nameEdit);
        KeyboardUtils.bindEditTextFocus(this, pastSickEdit);
        KeyboardUtils.bindEditTextFocus(this, allergicEdit);
        KeyboardUtils.bindEditTextFocus(this, chiefComplaintEdit);
        KeyboardUtils.bindEditTextFocus(this, diagnosisEdit);
        KeyboardUtils.bindEditTextFocus(this, examinationEdit);


        ageTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog clears the age field whatever unit is picked.
                showAgeUnitDialog();
                // 关闭软键盘
                KeyboardUtils.hideCurrentKeyboard(ZfPrescriptionActivity.this);
            }
        });


        weightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Keeps one decimal while typing. For example, "65.37" is cut back to "65.3", and
                // the cursor moves to the end because setText resets it.
                String text = s.toString();
                if (text.contains(".")) {
                    if (text.indexOf(".") + 2 < text.length()) {
                        // 只允许小数点后一位
                        text = text.substring(0, text.indexOf(".") + 2);
                        weightEdit.setText(text);
                        weightEdit.setSelection(text.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A field holding only "." is emptied, so a lone point never reaches
                // Float.parseFloat at submit.
                if (s.toString().length() == 1 && ".".equals(s.toString())) {
                    s.clear();
                }
            }
        });
    }

    /**
     * 输入手机号时重置表单，并按手机号查询患者
     *
     * @param phone 手机号
     */
    private void resetFormForMobile(String phone) {
        // The account picker stays hidden until the lookup finds a member.
        selectUserText.setVisibility(View.GONE);
        selectIcon.setVisibility(View.GONE);
        // 清空表单
        ageEdit.setText("");
        ageEdit.setFocusable(true);
        ageEdit.setFocusableInTouchMode(true);
        nameEdit.setText("");
        nameEdit.setFocusable(true);
        nameEdit.setFocusableInTouchMode(true);
        sexEdit.setText("");
        sexEdit.setEnabled(true);
        // 重置诊金信息
        diagnosisMoneyEdit.setFocusable(true);
        diagnosisMoneyEdit.setFocusableInTouchMode(true);
        diagnosisMoneyEdit.setText(MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice()));
        diagnosisMoneyTitle.setText("补充诊金");
        diagnosisTypeText.setText("补充诊金");
        orderData.setInquiryPrice(0);
        orderData.setInquiryNo("");
        orderData.setChannelType("saoyisao");

        // Set after the field text, because the fee watcher has already derived a value from the
        // formatted yuan text. This restores the exact cents.
        inquiryPrice = MainActivity.doctorInfo.getReservationPrice();
        refreshPriceDisplay();

        if (!TextUtils.isEmpty(phone)) {
            // 自动获取患者信息
            HttpParams httpParams = new HttpParams();
            httpParams.put("token", StoragePaths.authToken);
            httpParams.put("mobileNo", phone);
            // The reply fills the form in doGetDataSuccess and may trigger a reservation lookup.
            getDataFromServer("https://api.rx-service.example:8443/api/doctor/findMemByMobile", httpParams, GetPatientInfResponse.class, true, null);
        }
    }

    /**
     * Position 0 writes 男 and position 1 writes 女. submitPrescription maps anything but the female
     * label to MALE.
     */
    private void showSexDialog() {
        List<String> mSexTypeName = new ArrayList<>();
        mSexTypeName.add("男");
        mSexTypeName.add("女");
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
        }, mSexTypeName);
    }

    private void initReservationDialog() {
        // Choosing a reservation copies its patient data and switches the order to the paid-fee
        // mode.
        reservationDialog = new AppointmentDialog(this, R.style.transparentFrameWindowStyle, reservationList, new AppointmentDialog.AppointmentListener() {
            @Override
            public void onItemSelected(int position) {

                reservationDialog.dismiss();

                ReservationResponse.DataBean item = reservationList.get(position);

                if (item != null) {

                    if (!TextUtils.isEmpty(item.memberSex)) {
                        if ("MALE".equals(item.memberSex)) {
                            sexEdit.setText("男");
                        } else if ("FEMALE".equals(item.memberSex)) {
                            sexEdit.setText("女");
                        }
                    }
                    // Age stored in months: 24 or fewer are shown as months, more as years rounded
                    // up. For example, 30 months gives 30/12=2, plus 1, so 3 years.
                    if (item.ageMonth == 0) {
                        ageTypeText.setText("岁");
                        ageEdit.setText("");
                    } else {
                        // 判断是否大于2岁
                        if (item.ageMonth <= 24) {
                            ageTypeText.setText("月");
                            ageEdit.setText(String.valueOf(item.ageMonth));
                        } else {
                            ageTypeText.setText("岁");
                            if (item.ageMonth % 12 == 0) {
                                ageEdit.setText(String.valueOf(item.ageMonth / 12));
                            } else {
                                ageEdit.setText(String.valueOf(item.ageMonth / 12 + 1));
                            }
                        }
                    }
                    nameEdit.setText(item.memberName);
                    // The paid fee is locked, and channel "inquiry" makes refreshPriceDisplay
                    // leave it out of the total.
                    diagnosisMoneyEdit.setFocusable(false);
                    diagnosisMoneyEdit.setFocusableInTouchMode(false);
                    diagnosisMoneyEdit.setText(MedicineUtils.formatCentsToYuan(item.inquiryPrice));
                    diagnosisMoneyTitle.setText("已交诊金");
                    diagnosisTypeText.setText("已交诊金");
                    orderData.setInquiryPrice(item.inquiryPrice);
                    orderData.setInquiryNo(item.inquiryNo);
                    orderData.setChannelType("inquiry");

                    // Taken straight from the reservation in cents, with no yuan conversion.
                    inquiryPrice = item.inquiryPrice;
                    refreshPriceDisplay();
                }

            }

            @Override
            public void onCancel() {
                reservationDialog.dismiss();
            }
        });
    }


    @Override
    protected void titleBackHandle() {
        // Leaves without any confirmation, dropping unsaved form input.
        KeyboardUtils.hideKeyboardFromView(diagnosisEdit, mContext);

        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_root_idea) {
            Intent intent = new Intent();
            // The current idea goes back to the editor so it can be revised. The edited text
            // returns under request 101010.
            if (!TextUtils.isEmpty(sickState.getThinkWay())) {
                intent.putExtra("rootidea", sickState.getThinkWay());
            } else {
                intent.putExtra("rootidea", "");
            }
            intent.setClass(this, RootIdeaActivity.class);
            startActivityForResult(intent, 101010);
        }
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E baseResponse) {

        // A reply to the order submission.
        if (baseResponse instanceof BaseStringResponse) {
            BaseStringResponse respone = (BaseStringResponse) baseResponse;

            // Orders carrying a record number go straight to the order list, without the share
            // step or the cache clearing done below.
            if (!TextUtils.isEmpty(orderData.getRecordNo())) {
                ToastUtils2.show("处方提交成功");
                Intent i = new Intent(this.mContext, OrderListActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction(Intent.ACTION_MAIN);
                this.mContext.sendBroadcast(broadcastIntent);
                finish();
                ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
            } else {
                // Set before sharing so that onStart finishes the navigation when the doctor comes
                // back from the share.
                submitted = true;
                if ("wecar".equals(sourceType)) {
                    shareWebpageToWx(respone.getData());

                } else {
                    // Clears the cached selection under uid plus medicalZfKey and the cached
                    // appointment data tagged "Show" for this member.
                    PreferenceHelper.putPreference(this.mContext, PreferenceHelper.getPreference(this.mContext, "uid", "") + PreferenceHelper.medicalZfKey, "");
                    PreferenceHelper.clearCachedAppointData(this.mContext, "Show", memberNo, "", (String) PreferenceHelper.getPreference(this.mContext, "uid", ""));

                    ToastUtils2.show("处方提交成功");
                    Intent i = new Intent(this.mContext, OrderListActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(Intent.ACTION_MAIN);
                    this.mContext.sendBroadcast(broadcastIntent);
                    finish();
                    ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
                }
            }
        } else if (baseResponse instanceof PayForOtherResponse) {
            // Sends the payment page address from the reply to a chat contact.
            PayForOtherResponse response = (PayForOtherResponse) baseResponse;

            String jumpUrl = response.getData();
            if (!TextUtils.isEmpty(jumpUrl)) {

                IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = jumpUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                // The description names the patient when a name is typed, and otherwise addresses
                // the reader directly.
                msg.title = "来自" + MainActivity.doctorInfo.getName() + "医师的处方";

                if (!TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    msg.description = MainActivity.doctorInfo.getName() + "医师给" + nameEdit.getText().toString().trim() + "开了处方，点击前往查看";
                } else {
                    msg.description = MainActivity.doctorInfo.getName() + "医师给您开了处方，点击前往查看";
                }
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share);
                msg.thumbData = BitmapUtils.toPngBytes(thumb, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // A time-based key lets the share reply be told apart from others.
                req.transaction = createUniqueKey("webpage");
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            } else {
                ToastUtils2.show("生成支付链接失败");
            }

        } else if (baseResponse instanceof GetPatientInfResponse) {
            // Lookup reply for the typed phone number.
            GetPatientInfResponse respose = (GetPatientInfResponse) baseResponse;
            if (respose.getData() != null) {
                patientInfo = respose.getData();
                selectUserText.setVisibility(View.VISIBLE);
                selectIcon.setVisibility(View.VISIBLE);

                // Only "male", ignoring case, maps to 男. Any other non-empty value shows 女.
                if (!TextUtils.isEmpty(patientInfo.getSex())) {
                    if ("male".equals(patientInfo.getSex().toLowerCase())) {
                        sexEdit.setText("男");
                    } else {
                        sexEdit.setText("女");
                    }
                }
                heightEdit.setText(patientInfo.getHeight());
                weightEdit.setText(patientInfo.getWeight());
                allergicEdit.setText(patientInfo.getAllergic());
                pastSickEdit.setText(patientInfo.getPastSick());
                // Same month or year rule as elsewhere, also remembered in displayAge. For
                // example, 24 months stays "24 月" and 36 months shows "3 岁".
                if (patientInfo.getAgeMonth() == 0) {
                    ageTypeText.setText("岁");
                    ageEdit.setText("");
                } else {
                    // 判断是否大于2岁
                    if (patientInfo.getAgeMonth() <= 24) {
                        ageTypeText.setText("月");
                        displayAge = patientInfo.getAgeMonth();
                        ageEdit.setText(String.valueOf(displayAge));
                    } else {
                        ageTypeText.setText("岁");
                        if (patientInfo.getAgeMonth() % 12 == 0) {
                            displayAge = patientInfo.getAgeMonth() / 12;
                        } else {
                            displayAge = patientInfo.getAgeMonth() / 12 + 1;
                        }
                        ageEdit.setText(String.valueOf(displayAge));
                    }
                }
                nameEdit.setText(patientInfo.getMemberName());
                memberNo = patientInfo.getMemberNo();

                // 变更数据
                if (updateOrder != null) {
                    nameEdit.setText(updateOrder.getMemberName());
                    if (!TextUtils.isEmpty(updateOrder.getMemberSex().getChName())) {

                        if ("男".equals(updateOrder.getMemberSex().getChName())) {
                            sexEdit.setText("男");
                        } else {
                            sexEdit.setText("女");
                        }
                    }
                    if (updateOrder.getAgeMonth() == 0) {
                        ageTypeText.setText("岁");
                        ageEdit.setText("");
                    } else {
                        // 判断是否大于2岁
                        if (updateOrder.getAgeMonth() <= 24) {
                            ageTypeText.setText("月");
                            displayAge = updateOrder.getAgeMonth();
                            ageEdit.setText(String.valueOf(displayAge));
                        } else {
                            ageTypeText.setText("岁");
                            if (updateOrder.getAgeMonth() % 12 == 0) {
                                displayAge = updateOrder.getAgeMonth() / 12;
                            } else {
                                displayAge = updateOrder.getAgeMonth() / 12 + 1;
                            }
                            ageEdit.setText(String.valueOf(displayAge));
                        }
                    }
                    heightEdit.setText(updateOrder.getHeight());
                    weightEdit.setText(updateOrder.getWeight());
                    allergicEdit.setText(updateOrder.getAllergic());
                    pastSickEdit.setText(updateOrder.getSickState().getPastSick());
                    examinationEdit.setText(updateOrder.getSickState().getExamination());
                    chiefComplaintEdit.setText(updateOrder.getSickState().getBewrite());
                    diagnosisEdit.setText(updateOrder.getSickState().getDiagnosis());
                    // The order's fee is in cents. Writing the field triggers the fee watcher, and
                    // inquiryPrice is then set again from the exact order value.
                    diagnosisMoneyEdit.setText(MedicineUtils.formatFloatCents(updateOrder.getInquiryPrice()));
                    inquiryPrice = updateOrder.getInquiryPrice();
                }


                // Hides the patient picker when the order says the user is shown.
                if (orderData.isUserShow()) {
                    selectAccountText.setVisibility(View.GONE);
                    accountIcon.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(memberNo)) {
                    HttpParams param = new HttpParams();
                    param.put("memberNo", memberNo);
                    // The reply may open the reservation chooser.
                    getDataFromServer("https://api.rx-service.example:8443/api/reservation/byMemberNo", param, ReservationResponse.class, true, null);
                }
            } else {
                // No member for this number: fields are emptied and unlocked, and memberNo is
                // cleared so submission must send the mobile number.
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
                allergicEdit.setText("");
                allergicEdit.setFocusable(true);
                allergicEdit.setFocusableInTouchMode(true);
                memberNo = "";
                selectUserText.setVisibility(View.GONE);
                selectIcon.setVisibility(View.GONE);
            }

        } else if (baseResponse instanceof ReservationResponse) {
            // Offered only outside change mode and when no paid reservation is already applied.
            if (changeType == null || !changeType.equals("change")) {
                if (!"inquiry".equals(orderData.getChannelType())) {
                    reservationList = ((ReservationResponse) baseResponse).data;
                    if (reservationList == null || reservationList.size() == 0 || reservationList.size() < 1) {
                        return;
                    } else {
                        // Hides the keyboard so it does not cover the reservation chooser.
                        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        try {
                            if (m.isActive()) {
                                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                                    m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                            }
                            // Any failure while showing the dialog is swallowed.
                            if (!reservationDialogShown) {
                                reservationDialogShown = true;
                                initReservationDialog();
                            }
                            reservationDialog.show();
                        } catch (Exception e) {

                        }

                    }
                }
            }

        } else if (baseResponse instanceof MedicineAvoidsResponse) {
            // Appended as unchecked options to the list the prescription adapters hold.
            List<String> tabooNameList = ((MedicineAvoidsResponse) baseResponse).getData();
            for (int i = 0; i < tabooNameList.size(); i++) {
                tabooList.add(new TabooBean(tabooNameList.get(i), false));
            }
        } else if (baseResponse instanceof SpecialDiseaseDetailResponse) {
            // Each detail response adds one prescription, built for the zfId it was requested
            // with.
            SpecialDiseaseDetailResponse respose = (SpecialDiseaseDetailResponse) baseResponse;
            if (respose != null && respose.getData() != null) {
                ClassicalOrderResponse.DataBean.PrescriptionsBean item = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
                item.setZfId(respose.getData().id);
                item.setDiet(respose.getData().diet);
                // Fields from the detail reply are copied onto a new prescription. Numeric strings
                // are parsed only when present, and a non-numeric value throws.
                if (!TextUtils.isEmpty(respose.getData().everydayAgent)) {
                    item.setEveryDayAgent(Integer.parseInt(respose.getData().everydayAgent));
                }

                // Maps the Chinese form label to the matching MedicinalType. An unknown label
                // leaves the type unset but still stores the label text.
                if (MedicinalType.capsule.getChName().equals(respose.getData().handleTypeCN)) {
                    item.setHandleType(MedicinalType.capsule);
                } else if (MedicinalType.liquid.getChName().equals(respose.getData().handleTypeCN)) {
                    item.setHandleType(MedicinalType.liquid);
                } else if (MedicinalType.powder.getChName().equals(respose.getData().handleTypeCN)) {
                    item.setHandleType(MedicinalType.powder);
                } else if (MedicinalType.honey.getChName().equals(respose.getData().handleTypeCN)) {
                    item.setHandleType(MedicinalType.honey);
                } else if (MedicinalType.plaster.getChName().equals(respose.getData().handleTypeCN)) {
                    item.setHandleType(MedicinalType.plaster);
                } else if (MedicinalType.wbolus.getChName().equals(respose.getData().handleTypeCN)) {
                    item.setHandleType(MedicinalType.wbolus);
                } else if (MedicinalType.hgoods.getChName().equals(respose.getData().handleTypeCN)) {
                    item.setHandleType(MedicinalType.hgoods);
                }
                item.setHandleTypeCN(respose.getData().handleTypeCN);
                item.setPrescriptionName(respose.getData().name);

                if (!TextUtils.isEmpty(respose.getData().dose)) {
                    item.setDose(Integer.parseInt(respose.getData().dose));
                }

                // The stored value is the unit price that refreshPriceDisplay multiplies by zfNum.
                item.setPicture(respose.getData().price);
                item.setTake(respose.getData().take);
                item.setTreatmentPer(respose.getData().treatmentPer);
                item.setTreatmentNum(respose.getData().treatmentNum);
                item.setDecoctMedicine(respose.getData().decoctMedicine);
                item.setSpec(respose.getData().spec);
                item.setUsage(respose.getData().usage);
                item.setUnit(respose.getData().unit);
                item.setTreatment(respose.getData().treatment);
                item.setDoctorRemark(respose.getData().doctorRemark);
                prescriptions.add(item);
            }

            // Gives each prescription the count of its selection entry as text. Prescriptions
            // without a matching entry keep their earlier zfNum.
            for (ClassicalOrderResponse.DataBean.PrescriptionsBean item : prescriptions) {
                for (SpecialDiseaseAllResponse item2 : specialDiseaseList) {
                    if (item.getZfId().equals(item2.zfId)) {
                        item.setZfNum(item2.shoppingNum + "");
                    }
                }
            }
            // 变更专方处方
            if (oldPrescriptions != null && oldPrescriptions.size() > 0) {
                // Restores the doctor's dosage and usage edits from before the reselection,
                // matched by zfId. The saved copies are cleared once every selected item has
                // arrived, so later responses leave the fresh data alone.
                for (ClassicalOrderResponse.DataBean.PrescriptionsBean item : prescriptions) {
                    for (ClassicalOrderResponse.DataBean.PrescriptionsBean item1 : oldPrescriptions) {
                        if (item.getZfId().equals(item1.getZfId())) {
                            item.setDose(item1.getDose());
                            item.setEveryDayAgent(item1.getEveryDayAgent());
                            item.setTreatment(item1.getTreatment());
                            item.setTreatmentNum(item1.getTreatmentNum());
                            item.setTake(item1.getTake());
                            item.setDiet(item1.getDiet());
                            item.setTreatmentPer(item1.getTreatmentPer());
                            item.setDoctorRemark(item1.getDoctorRemark());
                        }
                    }
                }
                // For example, with three items selected, the third reply brings prescriptions to
                // three and the saved copies are dropped.
                if (prescriptions.size() >= specialDiseaseList.size()) {
                    oldPrescriptions.clear();
                }
            }

            // Recomputes fees with the new item before the list redraws.
            refreshPriceDisplay();
            prescriptionAdapter.notifyDataSetChanged();
        } else {
            // Any other reply type is handled as a successful submission: caches are cleared and
            // the order list opens.
            PreferenceHelper.putPreference(this.mContext, PreferenceHelper.getPreference(this.mContext, "uid", "") + PreferenceHelper.medicalZfKey, "");
            PreferenceHelper.clearCachedAppointData(this.mContext, "Show", memberNo, "", (String) PreferenceHelper.getPreference(this.mContext, "uid", ""));

            ToastUtils2.show("处方提交成功");
            Intent i = new Intent(this.mContext, OrderListActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(Intent.ACTION_MAIN);
            this.mContext.sendBroadcast(broadcastIntent);
            finish();
            ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);

        }
    }

    @Override
    protected void doGetErrorData(String errResp) {
        // Runs the base handling first, then shows the error text as a toast.
        super.doGetErrorData(errResp);
        ToastUtils2.show(errResp);

    }


    private void showChoosePicDialog() {
        List<String> selectTypeName = new ArrayList<>();
        selectTypeName.add("拍照");
        selectTypeName.add("相册");
        // The import option appears only once the phone field holds at least 8 characters.
        if (!TextUtils.isEmpty(phoneEdit.getText().toString()) && phoneEdit.getText().toString().length() >= 8) {
            selectTypeName.add("从咨询导入");
        }

        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Uploads are inserted at index 0 onward, so new pictures appear at the
                        // front.
                        pictureIndex = 0;
                        getCameraPermissions(permissionHelper);
                        break;
                    case 1:
                        // The previous pick is cleared so it is not preselected in the gallery.
                        if (selectedMedia.size() > 0) {
                            selectedMedia.clear();
                        }
                        pictureIndex = 0;
                        getWritePermissions(permissionHelper);
                        break;
                    case 2:
                        showPicturephotoDialog();
                        break;
                }
            }
        }, selectTypeName);
    }

    /**
     * The dialog is shown only while the activity is not finishing, but it is returned either way.
     */
    private SelectDialog showDialog(SelectDialog.OnItemSelectListener listener, List<String> list) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, list);
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }


    @Override
    protected void showChoosephotoDialog() {
        // Single-image gallery pick without crop or compression. Compression happens in
        // onActivityResult before upload, and the result returns under request 188.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(ImageEngineFactory.create())
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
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

    @Override
    protected void showChooseCameraDialog() {
        // Same result path as the gallery, request 188, one photo per capture.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .loadImageEngine(ImageEngineFactory.create())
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
                .withAspectRatio(1,1)
                .selectionMedia(selectedMedia)
                .previewEggs(false)
                .minimumCompressSize(100)
                .isDragFrame(true)
                .cropWH(1000, 800)
                .scaleEnabled(true)
                .forResult(188);
    }

    @Override
    protected void showPicturephotoDialog() {
        // Import needs a known member. The size extra is the number of free slots; for example, 3
        // pictures plus 2 markers give 8-(5-2)=5.
        if (!TextUtils.isEmpty(memberNo)) {
            Intent intent = new Intent();
            intent.putExtra("memberNo", memberNo);
            intent.putExtra("size", 8 - (pictureList.size() - 2));
            intent.setClass(this, OpenPhotoActivity.class);
            startActivityForResult(intent, 20020);
        }
    }

    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse response) {
        // An empty address from the upload leaves the list and counter unchanged.
        if (!TextUtils.isEmpty(response.getData())) {

            // Inserted at pictureIndex, so a batch keeps its pick order ahead of the markers.
            pictureList.add(pictureIndex, response.getData());
            // At ten entries the add tile is removed, so the counter subtracts only the example
            // tile. For example, 9 remaining entries read 8/8.
            if (pictureList.size() == 10) {
                pictureList.remove("添加");

                pictureCountText.setText("(" + (pictureList.size() - 1) + "/8)");
            } else {
                pictureCountText.setText("(" + (pictureList.size() - 2) + "/8)");
            }
            // Moves to the next picked file; once past the last one, the grid redraws.
            if (++pictureIndex > selectedMedia.size() - 1) {
                pictureAdapter.notifyDataSetChanged();
            } else {
                // 继续上传下一张
                try {
                    // On Android 10 and later the picked path may be a content URI. It is resolved
                    // through the MediaStore DATA column, falling back to the raw path when the
                    // query finds nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Uri r_uri = Uri.parse(selectedMedia.get(pictureIndex).getPath());
                        String[] result_path = new String[]{MediaStore.Images.ImageColumns.DATA};
                        Cursor cursor_uri = managedQuery(r_uri, result_path, null, null, null);
                        String filePath = selectedMedia.get(pictureIndex).getPath();
                        if (cursor_uri != null && cursor_uri.moveToFirst()) {
                            filePath = cursor_uri.getString(cursor_uri.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                        }
                        uploadPicture("https://api.rx-service.example:8443/api/file/upload", new Compressor(mContext).compressToFile(new File(filePath)));
                    } else {
                        uploadPicture("https://api.rx-service.example:8443/api/file/upload", new Compressor(mContext).compressToFile(new File(selectedMedia.get(pictureIndex).getPath())));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils2.showToast("图片处理失败，请重新选择");
                }

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result so the helper can run whatever action waited on the permission.
        permissionHelper.onResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Returning from request 7534, the picture-source dialog reopens only if the
            // permissions are now granted.
            case 7534:
                if (permissionHelper.checkPermissions(mContext, permissions)) {
                    showChoosePicDialog();
                }
                break;
            case 20020:
                if (resultCode == RESULT_OK) {
                    List<String> simpleList = (List<String>) data.getSerializableExtra("imglist");
                    if (simpleList != null) {
                        for (int i = 0; i < simpleList.size(); i++) {
                            // Imported addresses are inserted at the front in their given order,
                            // ahead of existing pictures and markers.
                            pictureList.add(i, simpleList.get(i));
                        }
                        pictureCountText.setVisibility(View.VISIBLE);
                        if (pictureList.size() == 10) {
                            pictureList.remove("添加");
                            pictureCountText.setText("(" + (pictureList.size() - 1) + "/8)");
                        } else {
                            pictureCountText.setText("(" + (pictureList.size() - 2) + "/8)");
                        }
                        pictureAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 188:
                if (resultCode == RESULT_OK) {
                    // Replaces the pick list, then starts the upload chain at index 0.
                    // onUploadPicSuccess continues it one file at a time.
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    // 图片选择结果回调，从第一张开始上传
                    if (selectedMedia.size() > 0) {
                        pictureIndex = 0;

                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                Uri r_uri = Uri.parse(selectedMedia.get(0).getPath());
                                String[] result_path = new String[]{MediaStore.Images.ImageColumns.DATA};
                                Cursor cursor_uri = managedQuery(r_uri, result_path, null, null, null);
                                int index = cursor_uri.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                                cursor_uri.moveToFirst();
                                String filePath = cursor_uri.getString(index);
                                uploadPicture("https://api.rx-service.example:8443/api/file/upload", new Compressor(mContext).compressToFile(new File(filePath)));
                            } else {
                                uploadPicture("https://api.rx-service.example:8443/api/file/upload", new Compressor(mContext).compressToFile(new File(selectedMedia.get(0).getPath())));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils2.showToast("图片处理失败，请重新选择");
                        }
                    }
                }
                break;
            case 15:
                if (data != null) {
                    if (data.getSerializableExtra("account") != null) {
                        AccountSelectRespone.DataBean mAccountBean = (AccountSelectRespone.DataBean) data.getSerializableExtra("account");
                        // 账号名
                        String userName = mAccountBean.getName();
                        // 账号年龄
                        int agemonth = mAccountBean.getAgeMonth();
                        // 账号性别
                        Sex sex = mAccountBean.getSex();
                        // An account without a sex shows 未知 in the field.
                        if (mAccountBean.getSex() == null) {
                            sexEdit.setText("未知");
                        } else {
                            sexEdit.setText(sex.getChName());
                        }

                        nameEdit.setText(userName);

                        // Ages follow the same months-or-rounded-up-years display as the other
                        // fill paths.
                        if (agemonth == 0) {
                            ageTypeText.setText("岁");
                            ageEdit.setText("");
                        } else {
                            // 判断是否大于2岁
                            if (agemonth <= 24) {
                                ageTypeText.setText("月");
                                ageEdit.setText("" + agemonth);
                            } else {
                                ageTypeText.setText("岁");
                                if (agemonth % 12 == 0) {
                                    ageEdit.setText("" + agemonth / 12);
                                } else {
                                    ageEdit.setText("" + (agemonth / 12 + 1));
                                }
                            }
                        }

                        heightEdit.setText(mAccountBean.getHeight());
                        weightEdit.setText(mAccountBean.getWeight());
                        allergicEdit.setText(mAccountBean.getAllergic());
                        pastSickEdit.setText(mAccountBean.getPastSick());
                        // The chosen account's name, age and sex go into orderData directly, as
                        // well as into the form.
                        orderData.setMemberName(userName);
                        orderData.setAgeMonth(agemonth);
                        orderData.setMemberSex(sex);
                        // The account id is sent as an integer relative id, so it must be numeric.
                        if (!TextUtils.isEmpty(mAccountBean.getId())) {
                            orderData.setRelativeId(Integer.parseInt(mAccountBean.getId()));
                        }

                    }
                }
                break;

            case 9527: // 选择患者
                if (data != null) {
                    try {
                        // patientRow is set before the phone is written, so the phone watcher does
                        // not reset the form for this patient's number.
                        patientRow = (UserListResponse.DataBean.RowsBean) data.getSerializableExtra("userInf");
                        // A patient without a mobile number hides the phone row. Only an
                        // unsubscribed one (subscribe 0) is switched to the share flow.
                        if (TextUtils.isEmpty(patientRow.getMobileNo())) {
                            orderData.setGetUserInfo(true);
                            phoneLayout.setVisibility(View.GONE);
                            if (patientRow.getSubscribe() == 0) {
                                sourceType = "wecar";
                                submitUrl = "https://api.rx-service.example:8443/api/doctor/zf/createForWx";
                                commitButton.setText("点击分享微信好友");
                            }

                        } else {
                            // A patient with a mobile number uses the plain create endpoint and
                            // the normal submit label.
                            sourceType = "old";
                            phoneLayout.setVisibility(View.VISIBLE);
                            submitUrl = "https://api.rx-service.example:8443/api/doctor/zf/create";
                            commitButton.setText("提交");
                        }
                        orderData.setRelativeId(patientRow.getRelativeId());
                        phoneEdit.setText(patientRow.getMobileNo());
                        nameEdit.setText(patientRow.getMemberName());
                        if (patientRow.getSex() != null) {
                            sexEdit.setText(patientRow.getSex().getChName());
                        }
                        if (patientRow.getAgeMonth() == 0) {
                            ageTypeText.setText("岁");
                            ageEdit.setText("");
                        } else {
                            // 判断是否大于2岁
                            if (patientRow.getAgeMonth() <= 24) {
                                ageTypeText.setText("月");
                                ageEdit.setText("" + patientRow.getAgeMonth());
                            } else {
                                ageTypeText.setText("岁");
                                if (patientRow.getAgeMonth() % 12 == 0) {
                                    ageEdit.setText("" + patientRow.getAgeMonth() / 12);
                                } else {
                                    ageEdit.setText("" + (patientRow.getAgeMonth() / 12 + 1));
                                }
                            }
                        }
                        heightEdit.setText(patientRow.getHeight());
                        weightEdit.setText(patientRow.getWeight());
                        allergicEdit.setText(patientRow.getAllergic());
                        pastSickEdit.setText(patientRow.getPastSick());
                        // memberNo drives the account picker, picture import and submission.
                        memberNo = patientRow.getMemberNo();
                        orderData.setMemberNo(memberNo);
                    } catch (Exception e) {

                    }
                }
                break;

            case 101010:
                if (data != null) {
                    // A non-empty idea shows its indicator and is stored on sickState. An empty
                    // one clears both.
                    if (!TextUtils.isEmpty(data.getStringExtra("idea"))) {
                        inputView.setVisibility(View.VISIBLE);
                        sickState.setThinkWay(data.getStringExtra("idea"));
                    } else {
                        inputView.setVisibility(View.GONE);
                        sickState.setThinkWay("");
                    }
                }
                break;
        }
    }

    /**
     * 分享网页到微信
     *
     * @param url 网页URL
     */
    private void shareWebpageToWx(String url) {
        // Without WeChat the order is already saved, so the doctor is told and sent to the order
        // list.
        if (WeChatUtils.isWeChatInstalled(mContext)) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "来自" + MainActivity.doctorInfo.getName() + "医师的处方";
            if (!TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                msg.description = MainActivity.doctorInfo.getName() + "医师给" + nameEdit.getText().toString().trim() + "开了处方，点击前往查看";
            } else {
                msg.description = MainActivity.doctorInfo.getName() + "医师给您开了处方，点击前往查看";
            }
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share);
            msg.thumbData = BitmapUtils.toPngBytes(thumb, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = createUniqueKey("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            // The outcome arrives later in onResp.
            wxApi.sendReq(req);
        } else {
            ToastUtils2.show("处方已提交，未安装微信请到应用市场下载发送");
            goToOrderList();
        }
    }

    /**
     * Clears the cached selection and appointment data, then opens the order list at the top of
     * the stack. It broadcasts ACTION_MAIN and closes this and every other activity except
     * MainActivity and OrderListActivity.
     */
    public void goToOrderList() {
        try {
            PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.medicalZfKey, "");
            PreferenceHelper.clearCachedAppointData(mContext, "wecar", memberNo, "", (String) PreferenceHelper.getPreference(mContext, "uid", ""));

            ToastUtils2.show("处方提交成功");
            Intent i = new Intent(mContext, OrderListActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(Intent.ACTION_MAIN);
            this.mContext.sendBroadcast(broadcastIntent);
            finish();
            // Any exception along the way is swallowed and leaves the screen where it is.
            ActivityTracker.getInstance().finishAllExcept(MainActivity.class, OrderListActivity.class);
        } catch (Exception e) {

        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // A successful response clears the cached selection and appointment data. Other results
        // change nothing.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp; // 这个是授权获取信息的时候用
            PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.medicalZfKey, "");
            PreferenceHelper.clearCachedAppointData(mContext, "wecar", memberNo, "", (String) PreferenceHelper.getPreference(mContext, "uid", ""));

            return;
        }
    }

    @Override
    public void onReq(BaseReq arg0) {

    }

    /**
     * Returns true on the first character in the CJK range U+4E00 to U+9FA5. Null and empty input
     * return false.
     */
    public boolean containsChinese(String str) {
        if (str == null) {
            return false;
        }
        char[] chars = str.toCharArray();
        for (char c : chars) {
            if (isChineseChar(c)) {
                return true;
            }
        }
        return false;
    }

    public boolean isChineseChar(char c) {
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Pairs with the registration in initView.
        EventBus.getDefault().unregister(this);
    }

    private void showDiagnosisRequiredDialog() {
        // Confirming scrolls to the top and puts focus and the keyboard on the diagnosis field.
        // Cancelling only closes the dialog.
        String msg = "根据国家法律规定，请填写诊断";
        DialogUtils.showAlertDialog(this, msg, "去填写", null, new DialogUtils.AlertListener() {
            @Override
            public void onDismiss() {

            }

            @Override
            public void onConfirm(AlertDialog alertDialog) {
                alertDialog.dismiss();
                scrollView.scrollTo(0, 0);
                diagnosisEdit.requestFocus();
                KeyboardUtils.showKeyboard(diagnosisEdit, mContext);
            }

            @Override
            public void onCancel(AlertDialog alertDialog) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Validates the form top to bottom, stopping at the first problem with a toast. It copies each
     * value into orderData and sickState, then asks for confirmation before posting to submitUrl.
     */
    protected void submitPrescription() {
        KeyboardUtils.hideKeyboardFromView(diagnosisEdit, mContext);
        String name = nameEdit.getText().toString().trim();
        String sex = sexEdit.getText().toString().trim();
        String age = ageEdit.getText().toString().trim();
        String mobile = phoneEdit.getText().toString().trim();
        String height = heightEdit.getText().toString().trim();
        String weight = weightEdit.getText().toString().trim();

        // Non-"wecar" patients must have a valid contact, name, sex and age. "wecar" patients may
        // leave these empty.
        if (!"wecar".equals(sourceType)) {
            // With no known member the mobile number is required, because it identifies the
            // patient.
            if (TextUtils.isEmpty(memberNo)) {
                if (mobile.isEmpty()) {
                    ToastUtils2.show("请输入手机号");
                    return;
                }
                orderData.setMobileNo(mobile);
            }
            // A number starting with 1 must have 11 digits, and any other must have 8, matching
            // the lengths the phone watcher accepts.
            if (!TextUtils.isEmpty(mobile)) {
                if (mobile.startsWith("1")) {
                    if (mobile.length() != 11) {
                        ToastUtils2.show("请输入正确的手机号码");
                        return;
                    }
                } else {
                    if (mobile.startsWith("1") == false && mobile.length() != 8) {
                        ToastUtils2.show("请输入正确的手机号码");
                        return;
                    }
                }
            }
            orderData.setMobileNo(mobile);
            if (name.isEmpty()) {
                ToastUtils2.show("请输入姓名");

                return;
            }
            orderData.setMemberName(name);

            if ("".equals(sex)) {
                ToastUtils2.show("请选择性别");
                return;
            } else {
                // Any value other than the female label is sent as MALE.
                if (sex.equals(Sex.FEMALE.getChName())) {
                    orderData.setMemberSex(Sex.FEMALE);
                } else {
                    orderData.setMemberSex(Sex.MALE);
                }
            }

            // Empty, "0" and "00" are rejected. Other input must parse as an integer or this
            // throws.
            if ("".equals(age)) {
                ToastUtils2.show("年龄不能为0");
                return;
            } else if ("0".equals(age)) {
                ToastUtils2.show("年龄不能为0");
                return;
            } else if ("00".equals(age)) {
                ToastUtils2.show("年龄不能为0");
                return;
            } else {
                // Years are stored as months. For example, 3 岁 becomes 36 and 18 月 stays 18.
                if ("月".equals(ageTypeText.getText().toString())) {

                    orderData.setAgeMonth(Integer.parseInt(age));
                } else {

                    orderData.setAgeMonth(Integer.parseInt(age) * 12);
                }

            }

            if (height.isEmpty()) {
                orderData.setHeight("");
            } else {
                // Height may have decimals and must be strictly between 25 and 250. A non-numeric
                // height throws NumberFormatException here.
                if (Float.parseFloat(height) <= 25 || Float.parseFloat(height) >= 250) {
                    ToastUtils2.show("身高范围在25cm-250cm之间");
                    return;
                } else {
                    orderData.setHeight(height);
                }
            }
            // Weight must lie strictly between 2 and 300. For example, "2" is refused and "2.5" is
            // kept as text.
            if (weight.isEmpty()) {
                orderData.setWeight("");
            } else {
                if (Float.parseFloat(weight) > 2 && Float.parseFloat(weight) < 300) {
                    orderData.setWeight(weight);
                } else {
                    ToastUtils2.show("体重范围在2kg-300kg之间");
                    return;
                }
            }

        } else {
            // The "wecar" path accepts blanks. An empty name is sent as "", an empty sex becomes
            // MALE and an empty age becomes 0 months.
            if (!name.isEmpty()) {
                orderData.setMemberName(name);
            } else {
                orderData.setMemberName("");
            }

            if (sex.equals(Sex.FEMALE.getChName())) {
                orderData.setMemberSex(Sex.FEMALE);
            } else {
                orderData.setMemberSex(Sex.MALE);
            }

            if (!age.isEmpty()) {
                if ("月".equals(ageTypeText.getText().toString())) {

                    orderData.setAgeMonth(Integer.parseInt(age));
                } else {

                    orderData.setAgeMonth(Integer.parseInt(age) * 12);
                }
            } else {
                orderData.setAgeMonth(0);
            }


            if (height.isEmpty()) {
                orderData.setHeight("");
            } else {
                // The same height and weight limits apply here as on the strict path.
                if (Float.parseFloat(height) <= 25 || Float.parseFloat(height) >= 250) {
                    ToastUtils2.show("身高范围在25cm-250cm之间");
                    return;
                } else {
                    orderData.setHeight(height);
                }
            }
            if (weight.isEmpty()) {
                orderData.setWeight("");
            } else {
                if (Float.parseFloat(weight) > 2 && Float.parseFloat(weight) < 300) {
                    orderData.setWeight(weight);
                } else {
                    ToastUtils2.show("体重范围在2kg-300kg之间");
                    return;
                }
            }

        }

        // inquiryPrice is already in cents.
        orderData.setInquiryPrice(inquiryPrice);

        // Emoji are refused in each free-text field. An empty chief complaint is not written, so
        // sickState keeps any earlier value.
        String ptype = chiefComplaintEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(ptype)) {
            if (EmojiUtils.containsEmoji(ptype)) {
                ToastUtils2.show("病情内容不能包含表情符号");
                return;
            } else {
                sickState.setBewrite(ptype);
            }

        }
        String disease = diagnosisEdit.getText().toString().trim();
        // 诊断不含汉字时，新处方必须先填写诊断
        if (!containsChinese(disease)) {
            if (orderData.getIsNew() == null || orderData.getIsNew().equals("y")) {
                showDiagnosisRequiredDialog();
                return;
            }
        } else {
            if (!TextUtils.isEmpty(disease)) {
                if (EmojiUtils.containsEmoji(disease)) {
                    ToastUtils2.show("诊断内容不能包含表情符号");
                    return;
                } else {
                    sickState.setDiagnosis(disease);
                }

            }
        }

        String history = pastSickEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(history)) {
            if (EmojiUtils.containsEmoji(history)) {
                ToastUtils2.show("既往史不能包含表情符号");
                return;
            } else {
                sickState.setPastSick(history);
            }

        }

        String allergic = allergicEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(allergic)) {
            if (EmojiUtils.containsEmoji(allergic)) {
                ToastUtils2.show("过敏历史内容不能包含表情符号");
                return;
            } else {
                orderData.setAllergic(allergic);
            }

        } else {

            orderData.setAllergic("");
        }


        String exam = examinationEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(exam)) {
            if (EmojiUtils.containsEmoji(exam)) {
                ToastUtils2.show("西医诊断不能包含表情符号");
                return;
            } else {
                sickState.setExamination(exam);
            }

        } else {
            sickState.setExamination("");
        }


        // A checked box requires a day count, which must parse as an integer. For example, "00"
        // passes the watcher's "0" check but is refused here as zero days.
        if (followUpCheckBox.isChecked()) {
            if (TextUtils.isEmpty(followUpListEdit.getText().toString().trim())) {
                ToastUtils2.show("请输入随访单天数");
                return;
            } else {

                if (!TextUtils.isEmpty(followUpListEdit.getText().toString().trim())) {
                    int day = Integer.parseInt(followUpListEdit.getText().toString().trim());
                    if (day == 0) {
                        ToastUtils2.show("随访单天数不能为0");
                        return;
                    } else {
                        orderData.setReturnVisit(day);
                    }
                }


            }
        } else {
            orderData.setReturnVisit(0);
        }
        // At least one prescription is required.
        if (prescriptions == null || prescriptions.size() == 0) {
            ToastUtils2.show("请添加专方");
            return;
        }

        // Joins picture addresses with commas, skipping the markers. For example, [a, b, 添加, 示例]
        // becomes "a,b", and an empty grid yields "".
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < pictureList.size(); i++) {
            if (!"添加".equals(pictureList.get(i)) && !"示例".equals(pictureList.get(i))) {
                buffer.append(pictureList.get(i) + ",");
            }
        }

        String diagnosisImg = "";
        if (buffer.length() - 1 >= 0) {
            diagnosisImg = buffer.substring(0, buffer.length() - 1);
        }

        sickState.setDiagnosisImg(diagnosisImg);
        // memberNo may be empty for a new patient, who is then identified by the mobile number set
        // above.
        orderData.setMemberNo(memberNo);

        orderData.setSickState(sickState);
        orderData.setPrescriptions(prescriptions);

        DialogUtils.showAlertDialog(mContext, "确认提交处方吗？", "确认", "取消", new DialogUtils.AlertListener() {
            @Override
            public void onConfirm(AlertDialog alertDialog) {
                alertDialog.dismiss();
                // The cached selection is cleared before sending.
                PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.medicalZfKey, "");

                // Both branches post orderData to the current submitUrl and pass commitButton to
                // the request.
                if ("https://api.rx-service.example:8443/api/doctor/zf/createForWx".equals(submitUrl)) {
                    getDataFromServer(
                            submitUrl,
                            orderData, BaseStringResponse.class, false, commitButton);
                } else {
                    getDataFromServer(
                            submitUrl,
                            orderData, BaseStringResponse.class, false, commitButton);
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

    private void fillFromOrder(ClassicalOrderResponse.DataBean data) {

        // Shows the account picker only for orders that name a member.
        if ((data.getMemberNo() != null) && !(data.getMemberNo().equals(""))) {
            selectUserText.setVisibility(View.VISIBLE);
            selectIcon.setVisibility(View.VISIBLE);
        }
        // Only well-formed numbers are written to the field. lastMobile is set first, so the
        // watcher returns early instead of resetting the form.
        if (data.getMobileNo().length() == 11) {
            if (data.getMobileNo().startsWith("1")) {
                lastMobile = data.getMobileNo();
                phoneEdit.setText(data.getMobileNo());

            }
        } else if (data.getMobileNo().length() == 8) {
            if (!data.getMobileNo().startsWith("1")) {
                lastMobile = data.getMobileNo();
                phoneEdit.setText(data.getMobileNo());
            }
        }

        heightEdit.setText(data.getHeight());
        weightEdit.setText(data.getWeight());

        // The order's patient data goes into orderData as well as into the form.
        orderData.setMobileNo(data.getMobileNo());
        orderData.setAgeMonth(data.getAgeMonth());

        nameEdit.setText(data.getMemberName());
        orderData.setMemberName(data.getMemberName());
        orderData.setAgeMonth(data.getAgeMonth());
        orderData.setMemberSex(data.getMemberSex());
        orderData.setMemberNo(data.getMemberNo());

        // 年龄显示逻辑
        if (data.getAgeMonth() == 0) {
            ageTypeText.setText("岁");
            ageEdit.setText("");
        } else {
            // 判断是否大于2岁
            if (data.getAgeMonth() <= 24) {
                ageTypeText.setText("月");
                ageEdit.setText("" + data.getAgeMonth());
            } else {
                ageTypeText.setText("岁");
                if (data.getAgeMonth() % 12 == 0) {
                    ageEdit.setText("" + data.getAgeMonth() / 12);
                } else {
                    ageEdit.setText("" + (data.getAgeMonth() / 12 + 1));
                }
            }
        }

        memberNo = data.getMemberNo();

        // 男女显示逻辑
        if (data.getMemberSex() != null) {
            sexEdit.setText(data.getMemberSex().getChName());
        } else {
            sexEdit.setText("");
        }

        // Orders with the 微信处方 status show empty sex, age and name even after the fills above.
        if ("微信处方".equals(data.getHandleStatusCN())) {
            sexEdit.setText("");
            ageEdit.setText("");
            nameEdit.setText("");
        }
    }

    /**
     * 患者信息自动填充
     */
    private void fillFromPatient() {

        // Does nothing without a patient. Otherwise it fills the form from patientRow, picks the
        // submit flow from the mobile number, locks the phone field and queries reservations for
        // the member.
        if (patientRow != null) {
            selectAccountText.setVisibility(View.GONE);
            accountIcon.setVisibility(View.GONE);
            memberNo = patientRow.getMemberNo();
            phoneEdit.setText(patientRow.getMobileNo());
            if (patientRow.getAgeMonth() == 0) {
                ageTypeText.setText("岁");
                // Unlike the other fill paths, an age of 0 shows the text "0" here.
                ageEdit.setText("" + patientRow.getAgeMonth());
            } else {
                // 判断是否大于2岁
                if (patientRow.getAgeMonth() <= 24) {
                    ageTypeText.setText("月");
                    ageEdit.setText("" + patientRow.getAgeMonth());
                } else {
                    ageTypeText.setText("岁");
                    if (patientRow.getAgeMonth() % 12 == 0) {
                        ageEdit.setText("" + patientRow.getAgeMonth() / 12);
                    } else {
                        ageEdit.setText("" + (patientRow.getAgeMonth() / 12 + 1));
                    }
                }
            }
            heightEdit.setText(patientRow.getHeight());
            weightEdit.setText(patientRow.getWeight());
            // 赋值relativeId
            orderData.setRelativeId(patientRow.getRelativeId());

            // Same flow choice as the patient-picker result: no mobile hides the phone row, and
            // only subscribe 0 switches to the share flow.
            if (TextUtils.isEmpty(patientRow.getMobileNo())) {
                phoneLayout.setVisibility(View.GONE);
                if (patientRow.getSubscribe() == 0) {
                    sourceType = "wecar";
                    submitUrl = "https://api.rx-service.example:8443/api/doctor/zf/createForWx";
                    commitButton.setText("点击分享微信好友");
                }
            } else {
                sourceType = "old";
                submitUrl = "https://api.rx-service.example:8443/api/doctor/zf/create";
                commitButton.setText("提交");
            }

            orderData.setAgeMonth(patientRow.getAgeMonth());
            // A patient without a sex throws here. The exception is swallowed, leaving orderData's
            // sex unchanged.
            try {
                if ("男".equals(patientRow.getSex().getChName())) {
                    orderData.setMemberSex(Sex.MALE);
                } else {
                    orderData.setMemberSex(Sex.FEMALE);
                }
            } catch (Exception e) {

            }

            // 过敏史、既往史与性别
            allergicEdit.setText(patientRow.getAllergic());
            pastSickEdit.setText(patientRow.getPastSick());
            if (patientRow.getSex() != null) {
                sexEdit.setText(patientRow.getSex().getChName());
            } else {
                sexEdit.setText("");
            }

            // For patients with a union id, the name is used only when isSet is "y"; otherwise
            // name and orderData name stay empty. Patients without one always keep their name.
            if (!TextUtils.isEmpty(patientRow.getUnionId())) {

                // 已补充姓名
                if (!TextUtils.isEmpty(patientRow.getIsSet()) && "y".equals(patientRow.getIsSet())) {
                    nameEdit.setText(patientRow.getMemberName());
                    orderData.setMemberName(patientRow.getMemberName());
                } else {
                    nameEdit.setText("");
                    orderData.setMemberName("");
                }
            } else {
                // 非微信用户
                nameEdit.setText(patientRow.getMemberName());
                orderData.setMemberName(patientRow.getMemberName());
            }
            // phoneEdit was already written above, so the watcher has run for this number. This
            // records it for the duplicate check, and the field is then disabled.
            lastMobile = patientRow.getMobileNo();
            phoneEdit.setEnabled(false);
            if (!"".equals(patientRow.getMemberNo()) && patientRow.getMemberNo() != null) {
                selectUserText.setVisibility(View.VISIBLE);
                selectIcon.setVisibility(View.VISIBLE);
            } else {
                selectUserText.setVisibility(View.GONE);
                selectIcon.setVisibility(View.GONE);
            }

            // The reply may offer a paid reservation to apply.
            if (!TextUtils.isEmpty(memberNo)) {
                HttpParams param = new HttpParams();
                param.put("memberNo", memberNo);
                getDataFromServer("https://api.rx-service.example:8443/api/reservation/byMemberNo", param, ReservationResponse.class, true, null);
            }
        }
    }

    /**
     * Loads an existing order for change. It fills the patient part, adjusts which fields stay
     * editable according to isNew, then loads pictures, follow-up, case notes, fee and
     * prescriptions. It ends by making the order itself the object that will be submitted.
     */
    public void fillFromPrescriptionOrder(ClassicalOrderResponse.DataBean data) {
        if (data.isOld()) {
            phoneEdit.setEnabled(false);
        }

        // Only an order with the 微信处方 status and no mobile number gets the "wecar" layout. Every
        // other order is filled by fillFromOrder.
        if ((data.getHandleStatusCN() != null) && !(data.getHandleStatusCN().equals(""))) {
            if (data.getHandleStatusCN().equals("微信处方")) {
                if (data.getMobileNo() == null) {
                    phoneLayout.setVisibility(View.GONE);
                    selectIcon.setVisibility(View.GONE);
                    selectUserText.setVisibility(View.GONE);
                    accountIcon.setVisibility(View.GONE);
                    selectAccountText.setVisibility(View.GONE);
                    presentUserIcon.setVisibility(View.GONE);
                    optionalText.setVisibility(View.VISIBLE);
                    nameMarkText.setVisibility(View.GONE);
                    sexMarkText.setVisibility(View.GONE);
                    ageMarkText.setVisibility(View.GONE);
                    sourceType = "wecar";
                    nameEdit.setText(data.getMemberName());
                    // 年龄显示逻辑
                    if (data.getAgeMonth() == 0) {
                        ageTypeText.setText("岁");
                        ageEdit.setText("");
                    } else {
                        // 判断是否大于2岁
                        if (data.getAgeMonth() <= 24) {
                            ageTypeText.setText("月");
                            ageEdit.setText("" + data.getAgeMonth());
                        } else {
                            ageTypeText.setText("岁");
                            if (data.getAgeMonth() % 12 == 0) {
                                ageEdit.setText("" + data.getAgeMonth() / 12);
                            } else {
                                ageEdit.setText("" + (data.getAgeMonth() / 12 + 1));
                            }
                        }
                    }

                    // 男女显示逻辑
                    if (data.getMemberSex() != null) {
                        sexEdit.setText(data.getMemberSex().getChName());
                    } else {
                        sexEdit.setText("");
                    }
                } else {
                    fillFromOrder(data);
                }
            } else {
                fillFromOrder(data);
            }
        } else {
            fillFromOrder(data);
        }

        // Queries reservations only for non-"wecar" orders whose user block is visible and whose
        // member is known.
        if (!"wecar".equals(sourceType) && userLayout.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(memberNo)) {
                memberNo = data.getMemberNo();
                // 查询预约记录
                HttpParams param = new HttpParams();
                param.put("memberNo", memberNo);
                getDataFromServer("https://api.rx-service.example:8443/api/reservation/byMemberNo", param, ReservationResponse.class, true, null);
            }
        }

        if (data.getIsNew() != null) {
            // For isNew "consultation" and "noConsultation", the patient fields are locked, the
            // order's images are blanked, and the record number is carried so the submit reply
            // goes straight to the order list. The returns in these branches skip everything
            // below, including the order's prescriptions, fee and the orderData replacement.
            if (data.getIsNew().equals("consultation")) {
                data.getSickState().setDiagnosisImg("");
                nameEdit.setFocusable(false);
                sexEdit.setOnClickListener(null);

                ageEdit.setFocusable(false);
                ageTypeText.setClickable(false);
                orderData.setIsNew("n");
                selectIcon.setVisibility(View.GONE);
                selectUserText.setVisibility(View.GONE);
                orderData.setRecordNo(data.getRecordNo());
                phoneEdit.setFocusable(false);

                if (phoneEdit.getText().toString().isEmpty()) {
                    return;
                }
                if (changeType != null && changeType.equals("change")) {
                    phoneEdit.setFocusableInTouchMode(true);
                    phoneEdit.setFocusable(true);
                    return;
                } else {
                    selectAccountText.setVisibility(View.GONE);
                    accountIcon.setVisibility(View.GONE);
                }
            } else if (data.getIsNew().equals("noConsultation")) {
                // This branch always returns at its end, after deciding whether the phone stays
                // editable.
                data.getSickState().setDiagnosisImg("");
                selectIcon.setVisibility(View.GONE);
                selectUserText.setVisibility(View.GONE);
                nameEdit.setFocusable(false);
                sexEdit.setOnClickListener(null);
                ageEdit.setFocusable(false);
                ageTypeText.setClickable(false);
                orderData.setIsNew("n");
                orderData.setRecordNo(data.getRecordNo());
                if (changeType != null && changeType.equals("change")) {
                    phoneEdit.setFocusableInTouchMode(true);
                    phoneEdit.setFocusable(true);
                    return;
                }
                selectAccountText.setVisibility(View.GONE);
                accountIcon.setVisibility(View.GONE);
                return;

            } else if (data.getIsNew().equals("n")) {

                // Value "n" locks the patient and phone fields and hides both pickers, then
                // continues with the rest of the load.
                orderData.setIsNew("n");
                nameEdit.setFocusable(false);
                sexEdit.setOnClickListener(null);
                ageEdit.setFocusable(false);
                ageTypeText.setClickable(false);
                phoneEdit.setFocusable(false);
                selectIcon.setVisibility(View.GONE);
                selectUserText.setVisibility(View.GONE);

                selectAccountText.setVisibility(View.GONE);
                accountIcon.setVisibility(View.GONE);
            } else {
                // Any other isNew value reloads the patient by mobile number when it has an
                // accepted length. With no number, the phone row is hidden.
                if (!TextUtils.isEmpty(data.getMobileNo())) {
                    if (data.getMobileNo().length() == 11) {
                        if (data.getMobileNo().startsWith("1")) {
                            lastMobile = data.getMobileNo();
                            resetFormForMobile(data.getMobileNo());
                        }
                    } else if (data.getMobileNo().length() == 8) {
                        if (!data.getMobileNo().startsWith("1")) {
                            lastMobile = data.getMobileNo();
                            resetFormForMobile(data.getMobileNo());
                        }
                    }
                } else {
                    phoneLayout.setVisibility(View.GONE);
                }
            }
        } else {

            // With no isNew, a well-formed mobile number reloads the patient as in the branch
            // above.
            if (data.getMobileNo() != null) {
                if (data.getMobileNo().length() == 11) {
                    if (data.getMobileNo().startsWith("1")) {
                        lastMobile = data.getMobileNo();
                        resetFormForMobile(data.getMobileNo());
                    }
                } else if (data.getMobileNo().length() == 8) {
                    if (!data.getMobileNo().startsWith("1")) {
                        lastMobile = data.getMobileNo();
                        resetFormForMobile(data.getMobileNo());
                    }
                }
            }
        }

        // Branches that did not return end with the account picker visible.
        selectIcon.setVisibility(View.VISIBLE);
        selectUserText.setVisibility(View.VISIBLE);
        orderData.setUserShow(data.isUserShow());
        if (data.getOrderNo() != null) {
            orderData.setOrderNo(data.getOrderNo());

        }

        // Comma-separated images become grid entries followed by the markers. For example, "a,b"
        // gives [a, b, 添加, 示例] and shows 2/8; eight images get no add tile.
        if ((data.getSickState().getDiagnosisImg() != null) && !(data.getSickState().getDiagnosisImg().equals(""))) {
            try {
                if (pictureList != null && pictureList.size() > 0) {
                    pictureList.clear();
                }

                pictureList.addAll(Arrays.asList(data.getSickState().getDiagnosisImg().split(",")));
                pictureCountText.setText("(" + pictureList.size() + "/8)");
                if (pictureList.size() != 8) {
                    pictureList.add("添加");
                }
                pictureList.add("示例");
            } catch (Exception e) {
                // If splitting throws, the whole string is appended as a single entry.
                pictureList.add(data.getSickState().getDiagnosisImg());
            }
            pictureAdapter.notifyDataSetChanged();
        }

        // A stored day count wins. Otherwise the order's follow flag sets the box.
        if (data.getReturnVisit() != 0) {
            followUpDaysEdit.setText(data.getReturnVisit() + "");
            followUpCheckBox.setChecked(true);
        } else {
            if (data.isFollow()) {
                followUpCheckBox.setChecked(true);
            } else {
                followUpCheckBox.setChecked(false);
            }
        }

        // Restores the root idea and the case notes from the order's sick state.
        if (data.getSickState() != null) {
            if (!TextUtils.isEmpty(data.getSickState().getThinkWay())) {
                inputView.setVisibility(View.VISIBLE);
                sickState.setThinkWay(data.getSickState().getThinkWay());
            } else {
                inputView.setVisibility(View.GONE);
                sickState.setThinkWay("");
            }

            examinationEdit.setText(data.getSickState().getExamination());
            pastSickEdit.setText(data.getSickState().getPastSick());
            chiefComplaintEdit.setText(data.getSickState().getBewrite());
            allergicEdit.setText(data.getAllergic());
            diagnosisEdit.setText(data.getSickState().getDiagnosis());
        }
        allergicEdit.setText(data.getAllergic());
        // 显示诊金
        diagnosisMoneyEdit.setText(MedicineUtils.formatFloatCents(data.getInquiryPrice()));
        inquiryPrice = data.getInquiryPrice();
        diagnoseMoneyText.setText("¥" + MedicineUtils.formatFloatCents(data.getInquiryPrice()));
        // Rebuilds the selection from the order's prescriptions, so the add screen and the price
        // sync match by zfId.
        specialDiseaseList = new ArrayList<>();
        for (ClassicalOrderResponse.DataBean.PrescriptionsBean item : data.getPrescriptions()) {
            SpecialDiseaseAllResponse respose = new SpecialDiseaseAllResponse();
            respose.handleTypeCN = item.getHandleTypeCN();
            respose.zfId = item.getZfId();
            if (item.getZfNum() != null) {
                respose.shoppingNum = Integer.parseInt(item.getZfNum());
            }

            respose.name = item.getPrescriptionName();
            respose.dose = item.getDose() + "";
            respose.treatment = item.getTreatment();
            respose.price = item.getPrescriptionPrice();
            respose.treatmentNum = item.getTreatmentNum();
            specialDiseaseList.add(respose);

        }
        // The adapter below shows the order's own list, which later edits change.
        prescriptions = data.getPrescriptions();

        // A fresh adapter is needed because prescriptions now points to a different list than the
        // one given to the first adapter.
        prescriptionAdapter = new PrescriptionAdapter(prescriptions, this, tabooList, new PrescriptionAdapter.PrescriptionAdapterListener() {
            @Override
            public void onDelete(int pos) {
                for (int i = 0; i < specialDiseaseList.size(); i++) {
                    if (specialDiseaseList.get(i).zfId.equals(prescriptions.get(pos).getZfId())) {
                        specialDiseaseList.remove(i);
                        break;
                    }
                }
                prescriptions.remove(prescriptions.get(pos));
                prescriptionAdapter.notifyDataSetChanged();
                refreshPriceDisplay();

            }

            // refreshPriceDisplay itself copies edited counts back into specialDiseaseList, so no
            // separate sync is needed here.
            @Override
            public void onCountChanged() {

                refreshPriceDisplay();
            }
        });

        prescriptionRecycler.setLayoutManager(new LinearLayoutManager(this));
        prescriptionRecycler.setAdapter(prescriptionAdapter);
        prescriptionAdapter.notifyDataSetChanged();

        try {
            // Entered when the order has no record number or when isNew is present. Any exception
            // from these checks is swallowed, leaving the fee section as filled above.
            if ((data.getRecordNo() == null) || (data.getRecordNo().equals("")) || data.getIsNew() != null || data.getIsNew().equals("consultation")) {
                // A paid reservation locks the fee field and keeps its number, amount and
                // "inquiry" channel, so the total leaves the fee out.
                if ("inquiry".equals(data.getChannelType())) {
                    // 已交诊金
                    diagnosisMoneyEdit.setText(MedicineUtils.formatFloatCents(data.getInquiryPrice()));
                    diagnosisMoneyEdit.setFocusable(false);
                    diagnosisMoneyEdit.setFocusableInTouchMode(false);
                    // 封装字段
                    orderData.setInquiryNo(data.getInquiryNo());
                    orderData.setInquiryPrice(data.getInquiryPrice());
                    orderData.setChannelType("inquiry");
                    diagnosisMoneyTitle.setText("已交诊金");
                    diagnosisTypeText.setText("已交诊金");
                } else {
                    diagnosisMoneyTitle.setText("补充诊金");
                }

            }
        } catch (Exception e) {
        }

        // 变更专方处方
        if (changeType != null && changeType.equals("change")) {
            // Change mode posts to the update endpoint, and the phone and account pickers are
            // locked.
            phoneEdit.setEnabled(false);
            submitUrl = "https://api.rx-service.example:8443/api/doctor/zf/update";
            selectAccountText.setVisibility(View.GONE);
            accountIcon.setVisibility(View.GONE);
        }

        // Priced items with a count take prescriptionPrice as the unit price that
        // refreshPriceDisplay multiplies.
        for (ClassicalOrderResponse.DataBean.PrescriptionsBean item : prescriptions) {
            if (item.getPrescriptionPrice() != 0) {
                if (item.getZfNum() != null) {
                    item.setPicture(item.getPrescriptionPrice());
                }
            }
        }
        // Later setters and the submission act on the passed order object. The token is attached
        // to it for the request.
        orderData = data;
        data.setToken(StoragePaths.authToken);
        // Totals are computed only after orderData points to the order, so its channel type
        // decides whether the fee is counted.
        refreshPriceDisplay();

    }

    private void applyTextSize() {
        // Each text is drawn at 16 times the saved scale, default 1.0. For example, a scale of
        // 1.25 gives 20.
        float scale = PreferenceHelper.getFloatPreference(mContext, PreferenceHelper.textSizeKey, 1.0f);
        toolbarTitle.setTextSize(16 * scale);
        msgUserText.setTextSize(16 * scale);
        selectAccountText.setTextSize(16 * scale);
        iphoneNameText.setTextSize(16 * scale);
        phoneEdit.setTextSize(16 * scale);
        selectUserText.setTextSize(16 * scale);
        userNameText.setTextSize(16 * scale);
        nameEdit.setTextSize(16 * scale);
        userSexText.setTextSize(16 * scale);
        sexEdit.setTextSize(16 * scale);
        userAgeText.setTextSize(16 * scale);
        ageEdit.setTextSize(16 * scale);
        ageTypeText.setTextSize(16 * scale);
        heightText.setTextSize(16 * scale);
        heightEdit.setTextSize(16 * scale);
        heightUnitText.setTextSize(16 * scale);
        weightText.setTextSize(16 * scale);
        weightEdit.setTextSize(16 * scale);
        weightUnitText.setTextSize(16 * scale);
        pastSickText.setTextSize(16 * scale);
        pastSickEdit.setTextSize(16 * scale);
        conditionRecordText.setTextSize(16 * scale);
        allergicEdit.setTextSize(16 * scale);
        allergicTitleText.setTextSize(16 * scale);
        diagnosisTitle.setTextSize(16 * scale);
        rootIdeaText.setTextSize(16 * scale);
        chiefComplaintTitle.setTextSize(16 * scale);
        chiefComplaintEdit.setTextSize(16 * scale);
        diagnosisEdit.setTextSize(16 * scale);
        examinationText.setTextSize(16 * scale);
        examinationEdit.setTextSize(16 * scale);
        pictureText.setTextSize(16 * scale);
        pictureCountText.setTextSize(16 * scale);
        otherTitleText.setTextSize(16 * scale);
        diagnosisMoneyTitle.setTextSize(16 * scale);
        diagnosisMoneyEdit.setTextSize(16 * scale);
        physiotherapyHint.setTextSize(16 * scale);
        followUpDaysEdit.setTextSize(16 * scale);
        followHint.setTextSize(16 * scale);
        priceTitleText.setTextSize(16 * scale);
        prescriptionMsgText.setTextSize(16 * scale);
        medicineHint.setTextSize(16 * scale);
        sumPriceText.setTextSize(16 * scale);
        discountText.setTextSize(16 * scale);
        diagnoseMoneyText.setTextSize(16 * scale);
        diagnosisTypeText.setTextSize(16 * scale);
        totalText.setTextSize(16 * scale);
        commitButton.setTextSize(16 * scale);

    }

    /**
     * Appends the current time in milliseconds to the prefix, or returns the time alone for a null
     * prefix. For example, "webpage" plus the time.
     */
    private String createUniqueKey(String prefix) {
        if (prefix == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return prefix + System.currentTimeMillis();
    }


    /**
     * Applies a new selection delivered through EventBus on the main thread. A non-empty list
     * refetches every item's details, and an empty list clears everything.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final SpecialDiseaseListHolder holder) {

        // Keeps the current prescriptions so the detail responses can restore their usage
        // fields, then empties the list for the refetch.
        if (holder.getDiseases() != null && holder.getDiseases().size() > 0) {
            // 保存原处方，重新拉取详情后恢复用法用量
            oldPrescriptions = new ArrayList<>();
            oldPrescriptions.addAll(prescriptions);
            prescriptions.clear();

            specialDiseaseList = holder.getDiseases();
            if (specialDiseaseList != null && specialDiseaseList.size() > 0) {
                for (SpecialDiseaseAllResponse disease : specialDiseaseList) {
                    HttpParams httpParams2 = new HttpParams();
                    httpParams2.put("zfId", disease.zfId);
                    // Each reply rebuilds one prescription and restores its saved usage from
                    // oldPrescriptions.
                    getDataFromServer("https://api.rx-service.example:8443/api/doctor/zf/detail", httpParams2, SpecialDiseaseDetailResponse.class, false, null);
                }
            }
        } else {

            // An explicit empty list clears both lists. A null list changes nothing but the price
            // refresh.
            if (holder.getDiseases() != null && holder.getDiseases().size() == 0) {
                specialDiseaseList.clear();
                prescriptions.clear();
                prescriptionAdapter.notifyDataSetChanged();
            }
            refreshPriceDisplay();
        }
        // Removes the sticky copy so a later subscriber does not apply the same selection again.
        EventBus.getDefault().removeStickyEvent(holder);
    }

    /**
     * 刷新诊金、处方费与总金额（单位：分）
     */
    private void refreshPriceDisplay() {
        // Copies each prescription's count into its selection entry. For example, a prescription
        // with zfNum "2" sets shoppingNum to 2 on the entry with the same zfId.
        if (specialDiseaseList != null) {
            for (SpecialDiseaseAllResponse item : specialDiseaseList) {
                for (ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionsBean : prescriptions) {
                    if (item.zfId.equals(prescriptionsBean.getZfId())) {
                        item.shoppingNum = Integer.parseInt(prescriptionsBean.getZfNum());
                    }
                }
            }
        }
        // The selection is cached as JSON under uid plus medicalZfKey only when no order was
        // passed in for change.
        if (getIntent().getSerializableExtra("updatePrescriptionSec") == null)
            PreferenceHelper.putPreference(mContext, PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.medicalZfKey, JsonUtils.toJson(specialDiseaseList));
        discountPrice = 0;
        for (ClassicalOrderResponse.DataBean.PrescriptionsBean item : prescriptions) {
            if (item.getZfNum() != null) {
                // Sums unit price times count in cents. For example, 3500 times 2 plus 1200 times
                // 1 gives 8200. Items without a count are skipped.
                discountPrice = discountPrice + item.getPicture() * (Integer.parseInt(item.getZfNum()));
            }
        }

        diagnoseMoneyText.setText("¥" + MedicineUtils.formatFloatCents(inquiryPrice));
        // Rewriting the fee field runs its watcher, which recomputes the fee from the displayed
        // text.
        diagnosisMoneyEdit.setText(MedicineUtils.formatFloatCents(inquiryPrice));
        discountText.setText("¥" + MedicineUtils.formatFloatCents(discountPrice));

        if (discountPrice > 0) {
            // The button reads "修改专方" (change) once any priced item is selected, and "添加专方" (add)
            // otherwise.
            addPrescriptionText.setText("修改专方");
        } else {
            addPrescriptionText.setText("添加专方");
        }
        // A reservation fee was paid already, so the total is the prescription fees alone.
        // Otherwise the fee is added, for example 2500 plus 8200 gives 10700 cents.
        if ("inquiry".equals(orderData.getChannelType())) {
            totalText.setText("¥" + MedicineUtils.formatFloatCents(discountPrice));
        } else {

            totalText.setText("¥" + MedicineUtils.formatFloatCents(inquiryPrice + discountPrice));
        }
    }

}
