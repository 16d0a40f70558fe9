/*
 * Builds and submits a photo-based prescription: the doctor picks up to eight prescription images,
 * sets an extra consultation fee, follow-up days, advice, visibility and a dispensing partner,
 * then confirms a request to the record endpoint. initView wires the views, seeds the shared
 * OpenPrescriptionRequest from the doctor profile and asks the server for the partner list.
 * doGetDataSuccess applies the first partner and its percent range; any other successful response
 * is treated as the submission succeeding and opens the order list. Images go from the permission
 * check to a camera or gallery picker, back through onActivityResult, and are compressed and
 * uploaded one by one, each success inserting the returned path into picPaths. submitPrescription
 * reads the form, fills the request and sends it only after the confirmation dialog.
 */
package com.misarel.android.view.home.presentparty;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.adapter.ImagePickerAdapter;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.MedicineListBean;
import com.misarel.android.common.myenum.MedicinalType;
import com.misarel.android.common.myenum.YesAndNo;
import com.misarel.android.common.okhttp.request.OpenPrescriptionRequest;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.EmojiUtils;
import com.misarel.android.utils.ImageEngineFactory;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.BrowseImageActvity;
import com.misarel.android.view.home.OrderListActivity;
import com.misarel.android.view.home.SpecificationsActivity;
import com.misarel.android.widget.SelectDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CameraAppointActivity extends BaseUploadFileActivity implements View.OnClickListener {
    /**
     * Checked means the medicine is hidden, which is sent as isPublic "2"; unchecked sends "1".
     */
    private CheckBox notShowMedicineCheck;
    private CheckBox followUpListCheck;
    private TextView warnOne;
    private TextView warnTwo;
    private TextView commitButton;
    private TextView pharmacyNameText;//配药区域
    private TextView selectPharmacyText;//点击切换配药区域


    private ImageView ivSpecifications;
    private TextView diagnosisMoneyTitle;//补充诊金／已交诊金
    private EditText discountEdit;
    private EditText diagnosisMoneyEdit;//诊金
    private TextView diagnosisServiceText;//处方服务费

    private RecyclerView picRecyclerView;
    private ImagePickerAdapter picAdapter;

    /**
     * Holds uploaded server paths first, then the "添加" add tile (dropped when the grid is full)
     * and the "示例(图片)" sample tile last; the size checks elsewhere count these two placeholders,
     * so 10 entries means eight images.
     */
    private ArrayList<String> picPaths = new ArrayList<>();//选择图片的路径列表
    private PermissionHelper permissionHelper;
    private SelectDialog chooseDialog;

    private Map<MedicinalType, Integer> medicinalTypeMap;


    private EditText medicineAdviceEdit;
    private EditText followUpDaysEdit;

    /**
     * Last picker result; onActivityResult replaces it and onUploadPicSuccess walks it by
     * picIndex. The camera path passes it back to the picker as the preselection, while the
     * gallery path clears it first.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private boolean hasPaidDiagnosis = false; // 是否已经交过诊金，用于补充诊金的UI展示


    /**
     * Serves both as the index of the next file in selectedMedia to upload and as the position in
     * picPaths where its returned path is inserted, so a batch lands in selection order at the
     * front of the grid.
     */
    private int picIndex;//当前选择照片的索引
    public OpenPrescriptionRequest prescriptionRequest;

    /**
     * Service-fee percent sent with the request; it stays 40 until the doctor's default or a
     * partner's default replaces it, and the fee dialog can then change it.
     */
    private int treatmentPercent = 40;
    /**
     * Requested before any picking starts, and checked again when the activity returns with
     * request code 7534.
     */
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    //上传处方地址
    private String uploadUrl = "https://app.herbclinic.example:8443/api/record/create";

    //配药区域
    private List<String> percentOptions = new ArrayList<>();
    private String partnerNo;//区域id
    /**
     * Cap passed to the fee dialog; percentOptions lists 0% up to this same cap in steps of 5, so
     * a cap of 22 gives 0%, 5%, 10%, 15%, 20%.
     */
    private int prescriptionPercent;//服务费比例上限
    /**
     * Filled by addAll from the partner response and handed to the picker screen; its first entry
     * becomes the default partner.
     */
    private List<MedicineListBean.DataBean> pharmacyList = new ArrayList<>();//机构、药房列表
    private String partnerType;//医馆、药房类型（self、direct等）

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.fragment_camera_appointment, R.string.title_camera_prescribing);
    }

    @Override
    protected void initView() {
        if (MainActivity.doctorInfo != null) {
            MainActivity.doctorInfo.getPrescriptionPercent();
        }
        followUpListCheck = (CheckBox) findViewById(R.id.cb_follow_up_list);
        pharmacyNameText = (TextView) findViewById(R.id.tv_pharmacy_name);
        selectPharmacyText = (TextView) findViewById(R.id.tv_select_pharmacy);
        followUpListCheck.setChecked(false);
        followUpDaysEdit = (EditText) findViewById(R.id.et_follow_up_list);
        warnOne = (TextView) findViewById(R.id.tv_warn_one);
        warnTwo = (TextView) findViewById(R.id.tv_warn_two);

        notShowMedicineCheck = (CheckBox) findViewById(R.id.cb_not_show_medicine);
        // Created before any default is applied, because the secrecy and fee defaults below write
        // into it.
        prescriptionRequest = new OpenPrescriptionRequest();
        warnOne.setText(Html.fromHtml("1、电子药方生成时间：每天<font color='#FF0000'>9:00-23:00</font>，处方上传后，<font color='#FF0000'>10分钟</font>左右会生成电子处方单，并发送至医生及患者处。"));
        warnOne.setTextSize(14);
        warnTwo.setText(Html.fromHtml("2、上传照片确保清晰度高，<font color='#FF0000'>字迹清晰容易辨认</font>。"));
        warnTwo.setTextSize(14);
        diagnosisMoneyTitle = (TextView) findViewById(R.id.tv_diagnosis_money_title);
        discountEdit = (EditText) findViewById(R.id.et_use_medicine_discount);
        diagnosisMoneyEdit = (EditText) findViewById(R.id.et_diagnosis_money);
        commitButton = (TextView) findViewById(R.id.tv_commit_prescription);
        commitButton.setOnClickListener(this);
        discountEdit.setOnClickListener(this);
        medicineAdviceEdit = (EditText) findViewById(R.id.et_medicine_advice);
        ivSpecifications = (ImageView) findViewById(R.id.iv_specifications);
        diagnosisServiceText = (TextView) findViewById(R.id.et_diagnosis_srevice);
        diagnosisServiceText.setOnClickListener(this);
        ivSpecifications.setOnClickListener(this);
        picRecyclerView = (RecyclerView) findViewById(R.id.rcy_pic);
        picRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        picRecyclerView.setItemAnimator(new DefaultItemAnimator());
        selectPharmacyText.setOnClickListener(this);

        // Seeds the two placeholder tiles; the click handler tells them apart from uploaded images
        // only by these exact strings.
        picPaths.add("添加");
        picPaths.add("示例(图片)");
        picAdapter = new ImagePickerAdapter(picPaths);
        picRecyclerView.setAdapter(picAdapter);
        picAdapter.setListener(new ImagePickerAdapter.OnPictureActionListener() {
            @Override
            public void onPictureClick(int position) {

                // A tap on the add tile checks the account restriction and the image cap before
                // asking for permissions; the picker opens only once permissions are granted.
                if ("添加".equals(picPaths.get(position))) {
                    if (AuthUtils.isAccountRestricted(MainActivity.doctorInfo,
                            CameraAppointActivity.this)) {
                        return;
                    }
                    if (picPaths.size() == 10) {
                        ToastUtils2.show("最多支持八张图片");
                        return;
                    }
                    getCameraPermissions();
                } else if ("示例(图片)".equals(picPaths.get(position))) {
                    // The local list shadows the field, so the viewer shows only the sample image
                    // and none of the doctor's uploads.
                    ArrayList<String> picPaths = new ArrayList<String>();
                    picPaths.add("示例(图片)");
                    Intent in = new Intent(mContext, BrowseImageActvity.class);
                    in.putStringArrayListExtra("drawImgList", picPaths);
                    startActivity(in);
                } else {
                    // Positions of real images are the same in picPaths and in this filtered list,
                    // because uploads are inserted ahead of the two placeholders, so the tapped
                    // position opens the right image.
                    ArrayList<String> arrayList = new ArrayList<String>();
                    arrayList.addAll(picPaths);
                    //不显示添加图片的入口
                    arrayList.remove("添加");
                    arrayList.remove("示例(图片)");
                    Intent in = new Intent(mContext, BrowseImageActvity.class);
                    in.putStringArrayListExtra("drawImgList", arrayList);
                    in.putExtra("position", position);
                    startActivity(in);
                }
            }

            @Override
            public void remove(int position) {
                picPaths.remove(position);

                // Once the grid reached eight images the add tile was dropped, so removing any
                // image must bring it back.
                boolean hasIncludeAddButton = false;//判断是否包含添加按钮
                for (String path : picPaths) {
                    if (path.equals("添加")) {
                        hasIncludeAddButton = true;
                    }
                }
                if (!hasIncludeAddButton) {
                    // Inserted just before the last entry, the sample tile: removing one of eight
                    // images leaves [7 images, 示例], size 8, so the add tile goes in at index 7.
                    picPaths.add(picPaths.size() - 1, "添加");
                }
                picAdapter.notifyDataSetChanged();
            }
        });
        //处方参数初始化
        prescriptionRequest.setToken(StoragePaths.authToken);
        // Fixed request fields are set once here; submitPrescription fills the per-submission
        // fields each time it runs.
        prescriptionRequest.setDoctorNo(StoragePaths.pendingText);
        prescriptionRequest.setIsPublic("1");
        prescriptionRequest.setChannelType("saoyisao");

        findViewById(R.id.ll_is_open).setOnClickListener(this);
        findViewById(R.id.ll_follow_up_list).setOnClickListener(this);
        notShowMedicineCheck.setClickable(false);
        // When the doctor's medicine-secrecy value equals YesAndNo.yes's Chinese name, the hide
        // box starts unchecked with isPublic "1"; any other value, null included, starts it
        // checked with "2". The box itself is not clickable, so ll_is_open toggles the box and the
        // field together.
        if (MainActivity.doctorInfo != null) {
            if (YesAndNo.yes.getChName().equals(MainActivity.doctorInfo.getMedicineSecrecy())) {
                notShowMedicineCheck.setChecked(false);
                prescriptionRequest.setIsPublic("1");
            } else {
                notShowMedicineCheck.setChecked(true);
                prescriptionRequest.setIsPublic("2");
            }
            // Only a non-null default replaces the initial 40.
            if (MainActivity.doctorInfo.getDefaultPrescriptionPercent() != null) {
                treatmentPercent = MainActivity.doctorInfo.getDefaultPrescriptionPercent();
                diagnosisServiceText.setText("总药费的" + treatmentPercent + "%");
            }
        }
        if (MainActivity.doctorInfo != null) {
            // Filled before the watcher below is attached, so the clamp and decimal rules do not
            // run on this default.
            diagnosisMoneyEdit.setText(MedicineUtils.formatCentsToYuan(MainActivity.doctorInfo.getReservationPrice()));
        }
        // Calling setText inside afterTextChanged re-enters it with the new text; every rewrite
        // produces text that no branch changes again, so it stops after one extra pass.
        diagnosisMoneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                // Text that cannot be parsed counts as 0, so only the decimal rules below apply to
                // it.
                double temp2 = MedicineUtils.parseFloatOrDefault(temp, 0.0F);
                // For example "2500" parses to 2500, is replaced by "2000", the re-entered pass
                // leaves "2000" alone, and the caret moves to the end.
                if (temp2 > 2000) {
                    diagnosisMoneyEdit.setText("2000");
                    ToastUtils2.show("诊金不得超过2000");
                    diagnosisMoneyEdit.setSelection(diagnosisMoneyEdit.getText().toString().length());
                    return;
                }
                //第一位是.的话 则前面+上0
                if (temp.startsWith(".")) {

                    // Replaces the whole field, so typing "." into an empty field gives "0." with
                    // the caret after the dot.
                    diagnosisMoneyEdit.setText("0.");
                    diagnosisMoneyEdit.setSelection(2);
                } else if (temp.startsWith("0.00")) {
                    // A second zero after "0.0" is removed, so "0.00" collapses back to "0.0".
                    diagnosisMoneyEdit.setText("0.0");
                    diagnosisMoneyEdit.setSelection(3);
                } else if (temp.contains(".") && temp.length() - temp.indexOf(".") - 1 > 2) {
                    //如果小数后两位后面还有数字 则截取两位
                    temp = temp.substring(0, temp.indexOf(".") + 3);
                    // Example: "12.345" has its dot at index 2 and three digits after it (6 - 2 -
                    // 1), so substring(0, 5) keeps "12.34".
                    diagnosisMoneyEdit.setText(temp);
                    diagnosisMoneyEdit.setSelection(temp.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        if (hasPaidDiagnosis) {
            diagnosisMoneyEdit.setEnabled(false);
            diagnosisMoneyTitle.setText("已交诊金");
        } else {
            diagnosisMoneyEdit.setEnabled(true);
            diagnosisMoneyTitle.setText("补充诊金");
        }

        // Partner list request; its MedicineListBean response reaches doGetDataSuccess, which sets
        // the default partner and fills percentOptions.
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("kind", "medicine");
        getDataFromServer("https://app.herbclinic.example:8443/api/medicinal/partners", params, MedicineListBean.class, true, null);
    }

    /**
     * 提交处方
     */
    private void submitPrescription() {
        // An empty fee is sent as 0; text that Float.parseFloat rejects, such as "1.2.3", clears
        // the field and stops before anything is sent, and accepted text is converted by
        // MedicineUtils.toCents.
        String diagnosisMoney = diagnosisMoneyEdit.getText().toString().trim();
        //判断是否有诊金
        if (!TextUtils.isEmpty(diagnosisMoney)) {
            try {
                prescriptionRequest.setInquiryPrice(MedicineUtils.toCents(Float.parseFloat(diagnosisMoney)));
            } catch (Exception e) {
                ToastUtils2.show("诊金输入不合法，请重新输入");
                diagnosisMoneyEdit.setText("");
                return;
            }
        } else {
            prescriptionRequest.setInquiryPrice(0);
        }

        //判断是否开通随访并处理业务逻辑
        if (followUpListCheck.isChecked()) {
            // Days are required only when the follow-up box is checked; when it is unchecked,
            // setReturnVisit is not called on this attempt.
            if (TextUtils.isEmpty(followUpDaysEdit.getText().toString().trim())) {
                ToastUtils2.show("请输入随访单天数");
                return;
            } else if (!TextUtils.isEmpty(followUpDaysEdit.getText().toString().trim())) {
                int returnVisitDays = Integer.parseInt(followUpDaysEdit.getText().toString().trim());
                prescriptionRequest.setReturnVisit(returnVisitDays);
            }

        }
        //处理用药建议
        String treatment = medicineAdviceEdit.getText().toString().trim();
        // Empty advice skips setTreatment, and advice containing emoji stops the submission before
        // the images are checked.
        if (!TextUtils.isEmpty(treatment)) {
            if (EmojiUtils.containsEmoji(treatment)) {
                ToastUtils2.show("用药建议不能包含表情符号");
                return;
            }
            prescriptionRequest.setTreatment(treatment);
        }

        //判断是否有图片
        if (picPaths.size() == 2) {//只剩“添加”和“示例”两项时表示尚未上传图片
            ToastUtils2.show("请上传处方图片");
            return;
        }
        //处理图片路径
        StringBuffer sb = new StringBuffer();
        // Joins uploaded paths with commas, skipping the placeholders, then drops the trailing
        // comma: [a, b, 添加, 示例] builds "a,b," and yields "a,b"; the else branch gives "" when
        // nothing was appended.
        for (int i = 0; i < picPaths.size(); i++) {
            if (!"添加".equals(picPaths.get(i)) && !"示例(图片)".equals(picPaths.get(i))) {
                sb.append(picPaths.get(i) + ",");
            }
        }
        String finalPath;
        int end = sb.length();
        if (end - 1 >= 0) {
            finalPath = sb.substring(0, end - 1).toString();
        } else {
            finalPath = "";
        }
        prescriptionRequest.setPicture(finalPath);


        // partnerNo is whatever doGetDataSuccess or the partner picker last applied, and is still
        // null if neither has run.
        prescriptionRequest.setTreatmentPercent(treatmentPercent);
        prescriptionRequest.setRecordKind("picture");
        //配药区域参数
        prescriptionRequest.setPartnerNo(partnerNo);

        // Nothing is sent until the doctor confirms; the request is sent with commitButton, and
        // its success comes back to doGetDataSuccess as a response that is not a partner list.
        DialogUtils.showAlertDialog(mContext, "确认提交处方吗？", "确认", "取消", new DialogUtils.AlertListener() {
            @Override
            public void onConfirm(AlertDialog dialog) {
                dialog.dismiss();
                getDataFromServer(uploadUrl, prescriptionRequest, BaseResponse.class, true, commitButton);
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

    private void getCameraPermissions() {
        // The permission texts in StoragePaths and the helper are set up on the first tap only;
        // later taps reuse the same helper.
        if (permissionHelper == null) {
            StoragePaths.cachedAccount = "使用相机、相册功能：";
            StoragePaths.cachedName = "为了您能够使用App中的开方时上传症状图片、上传您的真实头像、分享，以及使用拍照开方功能";
            permissionHelper = new PermissionHelper(mContext);
        }
        permissionHelper.requestPermission(
                "获取相机、读写权限便于拍照和选择照片",
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public void doAfterGrand(String... permission) {
                        // A grant opens the camera/gallery chooser, and a denial does nothing
                        // here.
                        showChoosePicDialog();
                    }

                    @Override
                    public void doAfterDenied(String... permission) {
                    }
                },
                permissions
        );
    }

    /**
     * 弹出选择拍照还是相册
     */
    private void showChoosePicDialog() {
        List<String> choose = new ArrayList<>();
        choose.add("拍照");
        choose.add("相册");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Camera mode captures a single image and reuses selectedMedia as the
                        // preselection; like the gallery, its result returns under CHOOSE_REQUEST.
                        picIndex = 0;
                        PictureSelector.create(CameraAppointActivity.this)
                                .openCamera(PictureMimeType.ofImage())
                                .loadImageEngine(ImageEngineFactory.getEngine())// 外部传入图片加载引擎
                                .selectionMode(PictureConfig.SINGLE)// 单选
                                .previewImage(false)// 是否可预览图片
                                .previewVideo(false)// 是否可预览视频
                                .enablePreviewAudio(false) // 是否可播放音频
                                .isCamera(false)// 是否显示拍照按钮
                                .enableCrop(false)// 是否裁剪
                                .compress(false)// 是否压缩
                                .selectionMedia(selectedMedia)// 是否传入已选图片
                                .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                                .minimumCompressSize(100)// 小于100kb的图片不压缩
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        break;
                    case 1:
                        if (selectedMedia.size() > 0) {
                            selectedMedia.clear();
                        }
                        picIndex = 0;
                        // Room left for new images: with three uploads picPaths is [3 images, 添加,
                        // 示例], size 5, so up to 5 more can be picked, reaching eight.
                        int maxSelectNum = 10 - picPaths.size();
                        PictureSelector.create(CameraAppointActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .loadImageEngine(ImageEngineFactory.getEngine())// 外部传入图片加载引擎
                                .imageSpanCount(4)// 每行显示个数
                                .maxSelectNum(maxSelectNum)// 最大图片选择数量
                                .selectionMode(PictureConfig.MULTIPLE)// 多选 PictureConfig.MULTIPLE
                                .previewImage(false)// 是否可预览图片
                                .previewVideo(false)// 是否可预览视频
                                .enablePreviewAudio(false) // 是否可播放音频
                                .isCamera(false)// 是否显示拍照按钮
                                .isZoomAnim(true)// 图片列表点击 缩放效果
                                .enableCrop(false)// 是否裁剪
                                .compress(false)// 是否压缩
                                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                                .hideBottomControls(true)// 是否隐藏uCrop工具栏
                                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                                .circleDimmedLayer(false)// 是否圆形裁剪
                                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                                .openClickSound(false)// 是否开启点击声音
                                .selectionMedia(selectedMedia)// 是否传入已选图片
                                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
                        break;
                }
            }
        }, choose);
    }

    private SelectDialog showDialog(SelectDialog.OnItemSelectListener listener, List<String> choose) {
        SelectDialog dialog = new SelectDialog(this,
                R.style.transparentFrameWindowStyle,
                listener, choose);
        // The dialog is shown only while the activity is not finishing, and is returned either
        // way.
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 获取图片路径的回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 7534:
                // When the activity returns with request 7534, the permissions are checked again
                // and the chooser opens only if all are now granted.
                if (permissionHelper.hasPermissions(mContext, permissions)) {
                    showChoosePicDialog();
                }
                break;
            case PictureConfig.CHOOSE_REQUEST:
                if (resultCode == RESULT_OK) {
                    // Only the first file is uploaded here; onUploadPicSuccess chains the rest by
                    // advancing picIndex.
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    if (selectedMedia.size() > 0) {
                        picIndex = 0;
                        try {
                            // On API 29 and above the picker path is parsed as a content Uri, and
                            // its DATA column replaces the path when the query returns a row;
                            // otherwise the raw path is kept. Each file is compressed with
                            // Compressor before upload.
                            if(Build.VERSION.SDK_INT>=29) {
                                Uri uri = Uri.parse(selectedMedia.get(0).getPath());
                                Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                                String path = selectedMedia.get(0).getPath();
                                if (cursor != null && cursor.moveToFirst()) {
                                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));//这个是你的真实地址
                                }
                                uploadFile("https://app.herbclinic.example:8443/api/file/upload", new Compressor(mContext).compressToFile(new File(path)));//压缩
                            }else{
                                uploadFile("https://app.herbclinic.example:8443/api/file/upload", new Compressor(mContext).compressToFile(new File(selectedMedia.get(0).getPath())));//压缩
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A compression failure here ends the batch before any upload starts.
                            ToastUtils2.showToast("图片处理失败，请重新选择");
                        }
                    }
                }
                break;
            case 10:
                // Only RESULT_OK counts as a partner choice; any other result keeps the current
                // partner.
                if (resultCode == RESULT_OK) {
                    // Request 10 is the partner picker started from tv_select_pharmacy. Its type
                    // picks the cap and the default: "self" uses the prescription values, "direct"
                    // the direct values, and any other type, null included, the third-party
                    // values, which are the same rules doGetDataSuccess applies to the server's
                    // first partner.
                    partnerNo = data.getStringExtra("partnerNo");
                    String type = data.getStringExtra("type");
                    String partnerName = data.getStringExtra("name");
                    partnerType = type;
                    pharmacyNameText.setText(partnerName);
                    percentOptions.clear();
                    if (!TextUtils.isEmpty(type) && "self".equals(type)) {
                        prescriptionPercent = MainActivity.doctorInfo.getPrescriptionPercent();
                        treatmentPercent = MainActivity.doctorInfo.getDefaultPrescriptionPercent();
                        diagnosisServiceText.setText("总药费的" + treatmentPercent + "%");
                        // Options run from 0% up to the cap in steps of 5, including the cap when
                        // it is a multiple of 5: a cap of 30 gives seven entries, 0% to 30%.
                        for (int i = 0; i <= MainActivity.doctorInfo.getPrescriptionPercent(); i = i + 5) {
                            percentOptions.add(i + "%");
                        }
                    } else if (!TextUtils.isEmpty(type) && "direct".equals(type)) {
                        prescriptionPercent = MainActivity.doctorInfo.getDirectPercent();
                        treatmentPercent = MainActivity.doctorInfo.getDefaultDirectPercent();
                        diagnosisServiceText.setText("总药费的" + treatmentPercent + "%");
                        for (int i = 0; i <= MainActivity.doctorInfo.getDirectPercent(); i = i + 5) {
                            percentOptions.add(i + "%");
                        }
                    } else {
                        prescriptionPercent = MainActivity.doctorInfo.getThirdPercent();
                        treatmentPercent = MainActivity.doctorInfo.getDefaultThirdPercent();
                        diagnosisServiceText.setText("总药费的" + treatmentPercent + "%");
                        for (int i = 0; i <= MainActivity.doctorInfo.getThirdPercent(); i = i + 5) {
                            percentOptions.add(i + "%");
                        }
                    }
                }
        }
    }

    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse upLoadPicResponse) {
        // Inserting at picIndex keeps the batch in selection order ahead of earlier uploads:
        // starting from [p0, 添加, 示例], a two-image batch gives [n0, p0, ...] and then [n0, n1, p0,
        // ...].
        picPaths.add(picIndex, upLoadPicResponse.getData());
        // Ten entries means eight images plus both placeholders, so the add tile is dropped and no
        // further picks are offered.
        if (picPaths.size() == 10) {
            picPaths.remove("添加");
        }
        picIndex++;
        // Uploads run one at a time. Each success starts the next file in selectedMedia, and the
        // grid is refreshed after the last one. If compressing a file throws, the user is told,
        // the grid shows the images uploaded so far, and the rest of the batch is not uploaded.
        if (picIndex <= selectedMedia.size() - 1) {
            try {
                if(Build.VERSION.SDK_INT>=29) {
                    Uri uri = Uri.parse(selectedMedia.get(picIndex).getPath());
                    Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    String path = selectedMedia.get(picIndex).getPath();
                    if (cursor != null && cursor.moveToFirst()) {
                        path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));//这个是你的真实地址
                    }
                    uploadFile("https://app.herbclinic.example:8443/api/file/upload", new Compressor(mContext).compressToFile(new File(path)));//压缩
                }else{
                    uploadFile("https://app.herbclinic.example:8443/api/file/upload", new Compressor(mContext).compressToFile(new File(selectedMedia.get(picIndex).getPath())));//压缩
                }
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils2.showToast("图片处理失败，请重新选择");
                picAdapter.notifyDataSetChanged();
            }
        } else {
            picAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hands the loaded partner list, the current work number and the current partnerNo to
            // the picker; the choice returns through request code 10.
            case R.id.tv_select_pharmacy://点击选择配药
                Intent intent1 = new Intent();
                intent1.putExtra("pharmacy", (Serializable) pharmacyList);
                intent1.setClass(CameraAppointActivity.this, MedicineListActivity.class);
                intent1.putExtra("shopNo", MainActivity.doctorInfo.getCurrenWorkNo());
                intent1.putExtra("areaNo", partnerNo);
                intent1.putExtra("type", "");
                startActivityForResult(intent1, 10);
                break;
            case R.id.tv_commit_prescription:
                if (AuthUtils.isAccountRestricted(MainActivity.doctorInfo, this)) {
                    return;
                }
                // An empty stored role is let through; a non-empty role other than "doctor" or
                // "selfd" blocks submission.
                String userRole = (String) PreferenceHelper.getPreference(mContext, "user_role", "");
                if (!TextUtils.isEmpty(userRole) && !"doctor".equals(userRole) && !"selfd".equals(userRole)) {
                    ToastUtils2.show("您当前角色暂时不能提交订单");
                    return;
                }
                submitPrescription();
                break;
            case R.id.ll_is_open:
                // Toggles the non-clickable hide box and the request's isPublic together: checked
                // means "2", unchecked means "1".
                if (notShowMedicineCheck.isChecked()) {
                    notShowMedicineCheck.setChecked(false);
                    prescriptionRequest.setIsPublic("1");
                } else {
                    notShowMedicineCheck.setChecked(true);
                    prescriptionRequest.setIsPublic("2");
                }
                break;
            case R.id.iv_specifications://跳转规格说明
                Intent intent = new Intent(CameraAppointActivity.this, SpecificationsActivity.class);
                intent.putExtra("mapKind", (Serializable) medicinalTypeMap);
                super.startActivity(intent);
                break;
            // Only the box state changes here; submitPrescription reads it to decide whether
            // follow-up days are required.
            case R.id.ll_follow_up_list://点击开通随访业务
                if (followUpListCheck.isChecked()) {
                    followUpListCheck.setChecked(false);
                } else {
                    followUpListCheck.setChecked(true);
                }
                break;
            case R.id.et_diagnosis_srevice:
                // Options are filled only after a partner has been applied, either from the server
                // list or from the picker. Until then the fee shows the percent that is sent and no
                // dialog opens. Once a partner is applied, the list always holds at least "0%".
                if (percentOptions != null && percentOptions.size() == 0) {
                    diagnosisServiceText.setText("总药费的" + treatmentPercent + "%");
                    break;
                }
                DialogUtils.showProgressDialog(CameraAppointActivity.this, "拍照开方", 0, prescriptionPercent, treatmentPercent, "", percentOptions, new DialogUtils.ItemSelectListener() {
                    @Override
                    public void onItemSelect(Dialog dialog, int index) {

                    }

                    @Override
                    public void onConfirmSelect(Dialog dialog, String text) {
                        // The confirmed text is read as a count of 5% steps, so "3" gives 15%.
                        treatmentPercent = Integer.parseInt(text) * 5;
                        diagnosisServiceText.setText("总药费的" + treatmentPercent + "%");
                        dialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                break;
            case R.id.et_use_medicine_discount:
                if (chooseDialog != null) {
                    chooseDialog.show();
                } else {
                    ToastUtils2.show("暂无折扣可选");
                }
                break;
            default:
                break;

        }
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E baseData) {
        super.doGetDataSuccess(baseData);
        // Two kinds of success arrive here: the partner list requested in initView, and any other
        // response, which is handled as the confirmed submission succeeding.
        if (baseData instanceof MedicineListBean) {
            MedicineListBean data = (MedicineListBean) baseData;
            // An empty or missing list returns early and leaves no partner and an empty
            // percentOptions, so tapping the fee only redisplays the current percent.
            if (data == null || data.getData() == null || data.getData().size() <= 0)
                return;


            // The list is appended, and its first entry becomes the default partner, whose type
            // decides the percent range below.
            pharmacyList.addAll(data.getData());
            if (data.getData().size() > 0) {
                pharmacyNameText.setText(data.getData().get(0).getPartnerName());
                partnerNo = data.getData().get(0).getPartnerNo();
                partnerType = data.getData().get(0).getType();
            }
            percentOptions.clear();

            if (!TextUtils.isEmpty(partnerType) && "self".equals(partnerType)) {
                prescriptionPercent = MainActivity.doctorInfo.getPrescriptionPercent();
                treatmentPercent = MainActivity.doctorInfo.getDefaultPrescriptionPercent();
                diagnosisServiceText.setText("总药费的" + treatmentPercent + "%");
                for (int i = 0; i <= MainActivity.doctorInfo.getPrescriptionPercent(); i = i + 5) {
                    percentOptions.add(i + "%");
                }
            } else if (!TextUtils.isEmpty(partnerType) && "direct".equals(partnerType)) {
                prescriptionPercent = MainActivity.doctorInfo.getDirectPercent();
                treatmentPercent = MainActivity.doctorInfo.getDefaultDirectPercent();
                diagnosisServiceText.setText("总药费的" + treatmentPercent + "%");
                for (int i = 0; i <= MainActivity.doctorInfo.getDirectPercent(); i = i + 5) {
                    percentOptions.add(i + "%");
                }
            } else {
                prescriptionPercent = MainActivity.doctorInfo.getThirdPercent();
                treatmentPercent = MainActivity.doctorInfo.getDefaultThirdPercent();
                diagnosisServiceText.setText("总药费的" + treatmentPercent + "%");
                for (int i = 0; i <= MainActivity.doctorInfo.getThirdPercent(); i = i + 5) {
                    percentOptions.add(i + "%");
                }
            }
        } else {
            // Submission success: RESULT_OK goes to the caller, the order list is brought forward
            // with CLEAR_TOP, and this screen finishes.
            setResult(RESULT_OK);
            ToastUtils2.show("处方提交成功");
            Intent intentMain = new Intent(mContext, OrderListActivity.class);
            intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intentMain);
            this.finish();
        }

    }

    @Override
    protected void doGetErrorData(String errorData) {
        super.doGetErrorData(errorData);
        // Errors from either request are shown as a toast after the base class has handled them.
        ToastUtils2.show(errorData);
    }
}
