package com.misarel.android.view.home.presentparty;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.okhttp.response.AutographResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.global.GlobalData;
import com.misarel.android.utils.WeChatUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ImageEngineFactory;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.view.LinearLayoutManagerWrapper;
import com.misarel.android.view.home.player.adapter.PrescriptionAdapter;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.misarel.android.view.home.AutographAdapter;
import com.misarel.android.widget.SelectDialog;
import com.misarel.android.wxapi.BitmapUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for writing or editing a granules prescription record and sending it to a patient. It
 * receives WeChat SDK callbacks as the IWXAPIEventHandler.
 */
public class ParticlesActivity extends BaseUploadFileActivity implements View.OnClickListener, IWXAPIEventHandler {

    private TextView feeLabelText;
    private EditText priceInput;
    private TextView checkTipText;
    private TextView feeHintText;
    private ImageView cameraImage;
    private LinearLayout medicineLayout;
    private TextView addMedicineText;
    private AppCompatCheckBox granulesCheckBox;
    private AppCompatCheckBox followUpCheckBox;
    private TextView commitPrescription;
    private IWXAPI wxApi;
    private TextView titleView;
    private LinearLayout drugInfoLayout;
    private String sourceType;
    private int totalCount;
    private LinearLayout phoneLayout;
    private RecyclerView granulesLayout;
    private LinearLayout patientInfoLayout;
    private RecyclerView medicineRecyclerView;
    private EditablePictureAdapter imageAdapter;
    private PrescriptionAdapter prescriptionAdapter;
    private UserListResponse.DataBean.RowsBean selectedPatient;
    private int[] percentSelectedFlags;
    private EditText currentFocusView;
    private String memberNo;
    private String cacheKey;
    private String patientId;
    private EditText ageInput;
    private EditText nameInput;
    private TextView ageMark;
    private List<String> imagePaths;
    private EditText phoneInput;
    private EditText diagnosisInput;
    private RelativeLayout headerLayout;
    private int medicineCount;
    private int maxGranulesPercent;
    private int selectedGranulesPercent;
    private TextView ageType;
    private TextView sexText;
    private float feeAmount;
    private boolean isAgeInMonths;
    private boolean isEdited;
    private View popupView = null;
    /**
     * Starts as an empty order. initData replaces it with the order passed in the intent or with a
     * cached draft, so code that runs later must not hold on to this first instance.
     */
    private ClassicalOrderResponse.DataBean orderBean = new ClassicalOrderResponse.DataBean();
    private ClassicalOrderResponse.DataBean.PrescriptionsBean prescriptionBean = new ClassicalOrderResponse.DataBean.PrescriptionsBean();
    /**
     * Submits go to the create endpoint by default. initData switches this to the update endpoint
     * when an existing record is being edited or shared.
     */
    private String recordCreateUrl = "https://app.service.example:8443/api/record/create";
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private List<TabooBean> tabooList = new ArrayList<>();
    private List<String> granulesPercentLabels = new ArrayList<>();
    private int percentIndex = 0;
    /**
     * Default shown until initData reads the doctor's allowed percent, a saved preference or the
     * doctor's default.
     */
    private String diagnosisServicePercent = "30%";
    private int selectedPosition = 0;
    private int lastPosition = 0;
    private List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptionList = new ArrayList<>();
    private String orderId = "";

    /**
     * The record is already submitted when this runs. Without WeChat the user is told so and the
     * screen closes, instead of leaving them on a form that would submit again.
     */
    private void shareWebpage(String url) {
        if (WeChatUtils.isWeChatInstalled(mContext)) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url; //分享的链接
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "来自" + MainActivity.doctorInfo.getName() + "医师的处方";
            msg.description = MainActivity.doctorInfo.getName() + "医师给您开了处方，点击前往查看";
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share);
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
     * Consent dialog shown before submitting. It cannot be dismissed by back or outside touch,
     * only by its own buttons.
     */
    private void showProtocolDialog(List<AutographResponse.DataBean> data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        AlertDialog dialog = builder.create();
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
                    // Every prescription is marked signed with "2" before submitting, so the
                    // server gets one consistent flag for the whole order.
                    for (int i = 0; i < orderBean.getPrescriptions().size(); i++) {
                        orderBean.getPrescriptions().get(i).setIs_over_sign("2");
                    }
                    // The endpoint depends on the mode initData picked, so this may create or
                    // update.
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
        dialog.show();
        // AlertDialog builds its own layout during show(). Setting the content before show() would
        // be overwritten.
        dialog.getWindow().setContentView(inflate);
    }

    private PermissionHelper permissionHelper;
    private String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private void getCameraPermissions() {
        // The helper and the two GlobalData texts are set up once. Later calls reuse the same
        // helper.
        if (permissionHelper == null) {
            GlobalData.cachedAccount = "使用相机、相册功能：";
            GlobalData.cachedName = "为了您能够使用App中的开方时上传症状图片、上传您的真实头像、分享，以及使用拍照开方功能";
            permissionHelper = new PermissionHelper(this);
        }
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

    private void initData() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        // These are pixel widths from the screen width, and the cast truncates. At 1080 px wide:
        // 1080 × 0.28 = 302.4 gives 302, and 1080 × 0.12 = 129.6 gives 129.
        maxGranulesPercent = (int) (width * 0.28f);
        selectedGranulesPercent = (int) (width * 0.12f);

        // The two placeholder entries are real list items and count toward the gallery limit in
        // showChoosePicDialog.
        imagePaths = new ArrayList<>();
        imagePaths.add("添加");
        imagePaths.add("示例");
        granulesLayout.setLayoutManager(new GridLayoutManager(this, 3));
        granulesLayout.setItemAnimator(new DefaultItemAnimator());
        imageAdapter = new EditablePictureAdapter(imagePaths);
        granulesLayout.setAdapter(imageAdapter);
        prescriptionBean.setHandleType(MedicinalType.liquid);

        addMedicineText.setText("清空");
        if (MainActivity.doctorInfo != null) {
            feeAmount = MainActivity.doctorInfo.getReservationPrice();
            priceInput.setText(MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice()));
            // Prices are in cents. Above 2000 yuan the title shows the fixed 200000-cent amount
            // instead of the doctor's price.
            if (MainActivity.doctorInfo.getReservationPrice() / 100 > 2000) {
                titleView.setText(MedicineUtils.formatCentsToYuan(200000));
            } else {
                titleView.setText("¥" + MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice()));
            }
            refreshPriceDisplay();
            // The checkbox and isPublic are set together: "n" gives checked and "2", anything else
            // gives unchecked and "1".
            if (MainActivity.doctorInfo.getMedicineSecrecy().equals("n")) {
                granulesCheckBox.setChecked(true);
                orderBean.setIsPublic("2");
            } else {
                granulesCheckBox.setChecked(false);
                orderBean.setIsPublic("1");
            }
            if (MainActivity.doctorInfo.getReturnFlag().equals("n")) {
                followUpCheckBox.setChecked(false);
            } else {
                followUpCheckBox.setChecked(true);
            }
        }
        // The list is built only while empty, so running this again adds no duplicates.
        if (granulesPercentLabels != null && granulesPercentLabels.size() == 0) {
            if (MainActivity.doctorInfo.getGranulesPercent() == 0) {
                diagnosisServicePercent = "0" + "%";
                patientId = "基础药费0%";
            } else {
                // Steps of 10 up to the doctor's maximum, inclusive. A maximum of 35 gives 0%,
                // 10%, 20%, 30%, and the last one becomes the default. A maximum of 0 leaves the
                // list empty and the flags array at length 0.
                for (int i = 0; i <= MainActivity.doctorInfo.getGranulesPercent(); i += 10) {
                    granulesPercentLabels.add(i + "%");
                }
                diagnosisServicePercent = granulesPercentLabels.get(granulesPercentLabels.size() - 1);
                patientId = "基础药费" + diagnosisServicePercent;
            }
            percentSelectedFlags = new int[granulesPercentLabels.size()];
        }
        medicineRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        prescriptionAdapter = new PrescriptionAdapter(this, prescriptionList, tabooList);
        // The list starts with one empty prescription row. The adapter holds this same list, so
        // the row shows without a separate refresh.
        prescriptionList.add(new ClassicalOrderResponse.DataBean.PrescriptionsBean());
        prescriptionAdapter.setMedicinalType(MedicinalType.liquid);
        medicineRecyclerView.setAdapter(prescriptionAdapter);

        sourceType = getIntent().getStringExtra("isShowLocal");
        if (getIntent().getSerializableExtra("updatePrescriptionSec") != null) {
            orderBean = (ClassicalOrderResponse.DataBean) getIntent().getSerializableExtra("updatePrescriptionSec");
            if (orderBean != null && orderBean.getPrescriptions() != null && orderBean.getPrescriptions().size() > 0) {
                // An enriched handle type is turned back to liquid, and its shop and area numbers
                // are cleared so they do not carry over.
                if (MedicinalType.enriched == orderBean.getPrescriptions().get(0).getHandleType()) {
                    orderBean.getPrescriptions().get(0).setHandleType(MedicinalType.liquid);
                    orderBean.getPrescriptions().get(0).setHandleShopNo("");
                    orderBean.getPrescriptions().get(0).setHandleAreaNo("");
                }
                prescriptionBean = orderBean.getPrescriptions().get(0);
                if (orderBean.getPrescriptions().size() > 0) {
                    prescriptionBean.setIs_over_sign(orderBean.getPrescriptions().get(0).getIs_over_sign());
                }
            }
            if (!TextUtils.isEmpty(getIntent().getStringExtra("keliji")) && getIntent().getStringExtra("keliji").equals("不带处方")) {//不带处方
                // Without a prescription, the medicines, partner, sick state and treatment percent
                // are cleared. The order is marked as a scan channel.
                orderBean.getPrescriptions().clear();
                orderBean.setPartnerNo("");
                orderBean.setPartnerName("");
                orderBean.setSickState(new ClassicalOrderResponse.DataBean.SickStateBean());
                orderBean.setTreatmentPercent(0);
                medicineLayout.setVisibility(View.GONE);
                currentFocusView.setFocusable(false);
                orderBean.setChannelType("saoyisao");
            } else if (!TextUtils.isEmpty(getIntent().getStringExtra("keliji"))) {
                // View-only mode: medicines are hidden and the phone row appears only when the
                // order has a number.
                if (getIntent().getStringExtra("keliji").equals("看诊详情")) {//点击看诊详情
                    medicineLayout.setVisibility(View.GONE);
                    currentFocusView.setFocusable(false);
                    if (TextUtils.isEmpty(orderBean.getMobileNo())) {
                        phoneLayout.setVisibility(View.GONE);
                    }
                } else {
                    recordCreateUrl = "https://app.service.example:8443/api/record/create";
                    medicineLayout.setVisibility(View.VISIBLE);
                    currentFocusView.setFocusable(true);
                    // Clearing the parent and first record numbers and the partner makes the
                    // submit create a new record, not a follow-up of the old one.
                    orderBean.setFatherRecordNo("");
                    orderBean.setFistRecordNo("");
                    orderBean.setPartnerNo("");
                    orderBean.setPartnerName("");
                    orderBean.setChannelType("saoyisao");
                }
            }
            // The order's handle status is compared with "wechat", while sourceType is compared
            // with "wechar" below. Each spelling must match its own source.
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
                currentFocusView.setFocusable(false);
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
            bindOrderData(orderBean);
        } else if (!TextUtils.isEmpty(sourceType)) {//来源
            // A percent saved earlier takes priority over the doctor's default. It is stored
            // without the "%" sign, which is added here.
            String savedPercent = (String) PreferenceHelper.getPreference(mContext, PreferenceHelper.particlesMemberNoKey, "");
            if (!TextUtils.isEmpty(savedPercent)) {
                patientId = "基础药费" + savedPercent + "%";
                diagnosisServicePercent = savedPercent + "%";
            } else if (MainActivity.doctorInfo.getDefaultGranulesPercent() != 0) {
                patientId = "基础药费" + MainActivity.doctorInfo.getDefaultGranulesPercent() + "%";
                diagnosisServicePercent = MainActivity.doctorInfo.getDefaultGranulesPercent() + "%";
            }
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
                // WeChat drafts are cached per user: the uid followed by particlesWearKey. orderId
                // holds the cached JSON text here, not an id.
                String key = PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.particlesWearKey;
                if (!TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, key, ""))) {
                    orderId = (String) PreferenceHelper.getPreference(this, key, "");
                    if (!TextUtils.isEmpty(orderId)) {
                        orderBean = JsonUtils.fromJson(orderId, ClassicalOrderResponse.DataBean.class);
                        bindOrderData(orderBean);
                    }
                }
            } else if (sourceType.equals("old")) {//老患者
                medicineLayout.setVisibility(View.GONE);
                // With "tag" set, the intent carries a PatientInfEntity, which is copied field by
                // field. Without it, the extra is already a RowsBean.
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
                memberNo = selectedPatient.getMemberNo();
                // Drafts for existing patients are keyed by the patient's mobile number. Without a
                // draft, the form is filled from the patient.
                cacheKey = selectedPatient.getMobileNo();
                if (!TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, cacheKey, ""))) {
                    orderId = (String) PreferenceHelper.getPreference(this, cacheKey, "");
                    orderBean = JsonUtils.fromJson(orderId, ClassicalOrderResponse.DataBean.class);
                    bindOrderData(orderBean);
                } else {
                    fillPatientInfo(selectedPatient);
                }
            } else if ("sms".equals(sourceType)) {
                // SMS drafts use the uid followed by particlesAllMsgKey, separate from the WeChat
                // draft.
                String key = PreferenceHelper.getPreference(mContext, "uid", "") + PreferenceHelper.particlesAllMsgKey;
                if (!TextUtils.isEmpty((String) PreferenceHelper.getPreference(this, key, ""))) {
                    orderId = (String) PreferenceHelper.getPreference(this, key, "");
                    orderBean = JsonUtils.fromJson(orderId, ClassicalOrderResponse.DataBean.class);
                    bindOrderData(orderBean);
                }
            }
        }
        // Runs on every path, including when no intent mode matched.
        requestTeacherList();
    }

    private void showChoosePicDialog() {//调用照相机
        List<String> dialogBean = new ArrayList<>();
        dialogBean.add("拍照");
        dialogBean.add("相册");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Both picker paths reset medicineCount before opening.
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
                        // The gallery is opened with the earlier picks cleared, so they are not
                        // preselected. The camera path passes selectedMedia as it is.
                        if (selectedMedia.size() > 0) {
                            selectedMedia.clear();
                        }
                        medicineCount = 0;
                        // The cap is 10 list entries in total, placeholders included. With only
                        // the two placeholders, 8 images can be picked.
                        int residueCount = 10 - imagePaths.size();
                        PictureSelector.create(ParticlesActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .loadImageEngine(ImageEngineFactory.create())
                                .imageSpanCount(4)// 每行显示个数
                                .maxSelectNum(residueCount)// 最大图片选择数量
                                .selectionMode(2)// 多选 or 单选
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

    private SelectDialog showDialog(SelectDialog.OnItemSelectListener onItemSelectListener, List<String> list) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, onItemSelectListener, list);
        // Showing a dialog on a finishing activity would fail because its window is going away.
        // The dialog is still returned either way.
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    private void showAgeUnitDialog() {//年龄单位
        List<String> dialogBean = new ArrayList<>();
        dialogBean.add("月");
        dialogBean.add("岁");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The positions match the list order above: 0 is months and 1 is years.
                switch (position) {
                    case 0:
                        // The age is cleared when the unit changes, so a number typed for one unit
                        // is never read as the other.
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

}
