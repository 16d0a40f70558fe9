/*
 * Records the outcome of one planned visit, passed in as the "dataBeanInfo" extra. initView fills
 * the header, builds the online/offline picker and requests the visit elements; their result list
 * feeds the result picker and their curTime names the watermarked photos. Tapping an empty photo
 * slot leads through a permission request, a source dialog and PictureSelector. The returned image
 * is compressed, watermarked, saved and uploaded, and the uploaded URL is stored in imagePaths at
 * picIndex. Commit checks the result, the photos and the remark, then posts the update; its
 * success returns RESULT_OK to the caller and closes the screen.
 */
package com.misarel.android.view.extension;

import android.Manifest;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.bean.BaseListResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.common.okhttp.response.salesman.SalesManDoctorVisitRecordInfoResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.support.ImageFileUtil;
import com.misarel.android.utils.ImageEngineFactory;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.BrowseImageActvity;
import com.misarel.android.widget.SelectDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import id.zelory.compressor.Compressor;

/**
 * 待拜访
 */
public class SalesManWaitVisitActivity extends BaseUploadFileActivity implements View.OnClickListener {

    private TextView typeText, nameText, timeText, onlineText;
    private EditText contentEdit, remarkEdit;
    private ImageView img1, img2, img1Delete, img2Delete;
    private TextView img1Hint, img2Hint;

    private FrameLayout doctorPhotoLayout;

    /**
     * App-specific external DCIM folder where the watermarked JPEG is written before it is
     * uploaded.
     */
    private File saveDir;
    private ContextWrapper contextWrapper;
    private File imageFile;

    /**
     * Uploaded photo URLs joined by a comma, built in onClick just before commitVisit sends them
     * as "img".
     */
    private String imageUrls;
    /**
     * Text of the chosen visit result, sent as is as the "operation" parameter. It stays null
     * until the result picker is used.
     */
    private String operation;

    /**
     * Last PictureSelector result, passed back to the next selector call as its preselected media.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private SalesManDoctorVisitRecordInfoResponse.DataBean.RowsBean visitBean;

    /**
     * Elements response. Its result list fills the result picker and its curTime goes into each
     * watermark and file name, so photo processing relies on this having arrived.
     */
    private BaseListResponse typeList;
    /**
     * Two photo slots, index 0 and 1, each holding an uploaded URL. Null or "" both count as empty
     * for preview and commit.
     */
    private String[] imagePaths;
    /**
     * Slot that the next pick and upload belong to. It is set in previewImage2 and read when the
     * upload reply arrives.
     */
    private int picIndex;
    private PermissionHelper permissionHelper;
    private String[] cameraPermissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Index 0 is the online mode and index 1 the offline mode. showOnlinePicker and the commit
     * check both depend on this order.
     */
    private List<String> visitModes = new ArrayList<>();
    private com.bigkoo.pickerview.OptionsPickerView resultPicker, onlinePicker;

    /**
     * Fills the fixed parameters first and then validates the remark. When validation fails the
     * method returns before anything is sent, so the request only goes out with a valid remark.
     */
    private void commitVisit() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("operation", operation);
        httpParams.put("token", StoragePaths.authToken);
        httpParams.put("img", imageUrls);
        httpParams.put("id", visitBean.getId());
        if (TextUtils.isEmpty(remarkEdit.getText().toString().trim())) {
            ToastUtils2.show("请输入拜访详情");
            return;
        }
        // The length limit is checked on the trimmed text. Example: nine letters padded with
        // spaces still fail, while eleven letters pass.
        if (remarkEdit.getText().toString().trim().length() < 10) {
            ToastUtils2.show("请输入10个字以上");
            return;
        } else {
            // The remark is sent untrimmed, even though it was validated in trimmed form.
            httpParams.put("remark", remarkEdit.getText().toString());
        }

        getDataFromServer("https://server.example:8443/api/repere/visit/update", httpParams, BaseResponse.class, true, null);
    }

    /**
     * Builds the result picker from the elements list but does not show it. It runs only after
     * that response arrives, which is why onClick checks resultPicker for null.
     */
    private void showResultPicker() {
        //控件初始化
        com.bigkoo.pickerview.OptionsPickerView.Builder bookLayoutPicker = new com.bigkoo.pickerview.OptionsPickerView.Builder(mContext, new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int i, int i1, int i2, View view) {
                // Picker position i indexes the same list that filled the picker, so the label
                // shown and the operation sent always match.
                operation = typeList.getData().getResultList().get(i);
                typeText.setText(typeList.getData().getResultList().get(i));
            }
        });
        bookLayoutPicker.setTitleText("选择类型");
        bookLayoutPicker.setCancelColor(R.color.black9);
        bookLayoutPicker.setSubmitColor(R.color.colorPrimary);
        bookLayoutPicker.setTitleColor(Color.BLACK);
        bookLayoutPicker.setTextColorCenter(Color.BLACK);
        bookLayoutPicker.setContentTextSize(20);
        bookLayoutPicker.setOutSideCancelable(false);
        resultPicker = bookLayoutPicker.build();
        resultPicker.setPicker(typeList.getData().getResultList());
    }

    /**
     * Builds the visit mode picker over visitModes. It is shown on a tap of tv_online; only the
     * mode label is shown, and it is read back at commit.
     */
    private void showOnlinePicker() {
        //控件初始化
        com.bigkoo.pickerview.OptionsPickerView.Builder bookLayoutPicker = new com.bigkoo.pickerview.OptionsPickerView.Builder(mContext, new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int i, int i1, int i2, View view) {
                // Position 0 is the online mode. It hides fl_doctor_photo and changes the first
                // slot's hint; position 1 shows that layout again.
                if (i == 0) {
                    doctorPhotoLayout.setVisibility(View.GONE);
                    img1Hint.setText("请上传聊天截图");
                } else {
                    doctorPhotoLayout.setVisibility(View.VISIBLE);
                    img1Hint.setText("请上传地址图片");
                }
                onlineText.setText(visitModes.get(i));
            }
        });
        bookLayoutPicker.setTitleText("选择类型");
        bookLayoutPicker.setCancelColor(R.color.black9);
        bookLayoutPicker.setSubmitColor(R.color.colorPrimary);
        bookLayoutPicker.setTitleColor(Color.BLACK);
        bookLayoutPicker.setTextColorCenter(Color.BLACK);
        bookLayoutPicker.setContentTextSize(20);
        bookLayoutPicker.setOutSideCancelable(false);
        onlinePicker = bookLayoutPicker.build();
        onlinePicker.setPicker(visitModes);
    }

    /**
     * 预览已上传的图片，没有图片时先申请权限再选择图片
     *
     * @param position
     */
    private void previewImage2(int position) {
        // A slot that already has a URL opens the full-screen viewer with just that one image. An
        // empty slot records its index and starts the permission and pick flow instead.
        if (!TextUtils.isEmpty(imagePaths[position])) {
            ArrayList<String> imageUrlLists = new ArrayList<>();
            imageUrlLists.add(imagePaths[position]);
            Intent openImageUrlList = new Intent(mContext, BrowseImageActvity.class);
            openImageUrlList.putStringArrayListExtra("drawImgList", imageUrlLists);
            openImageUrlList.putExtra("position", 0);
            startActivity(openImageUrlList);
        } else {
            picIndex = position;
            getCameraPermissions();
        }
    }

    /**
     * Creates the helper lazily and asks for camera and storage access. Only a grant continues to
     * the source dialog; a denial does nothing here.
     */
    private void getCameraPermissions() {
        if (permissionHelper == null) {
            // These two static texts are written once, just before the helper is first
            // constructed, and are not rewritten on later requests.
            StoragePaths.cachedAccount = "使用相机、相册功能：";
            StoragePaths.cachedName = "为了您能够使用App中的开方时上传症状图片、上传您的真实头像、分享，以及使用拍照开方功能";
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
        }, cameraPermissions);
    }

    /**
     * Slot 1 offers only the camera, and slot 0 offers camera and gallery. The dialog positions
     * map to 0 for the camera and 1 for the gallery, so slot 1 can never reach the gallery branch.
     */
    private void showChoosePicDialog() {
        List<String> data = new ArrayList<>();
        if (picIndex == 1) {
            data.add("拍照");
        } else {
            data.add("拍照");
            data.add("相册");
        }
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Single-shot camera capture with cropping and library compression off.
                        // Compression and watermarking happen afterwards in onActivityResult under
                        // request code 188.
                        PictureSelector.create(SalesManWaitVisitActivity.this)
                                .openCamera(PictureMimeType.ofImage())
                                .loadImageEngine(ImageEngineFactory.getEngine())
                                .selectionMode(PictureConfig.SINGLE)
                                .previewImage(false)
                                .previewVideo(false)
                                .enablePreviewAudio(false)
                                .isCamera(false)
                                .enableCrop(false)
                                .compress(false)
                                .selectionMedia(selectedMedia)
                                .previewEggs(false)//预览时底部复选框
                                .minimumCompressSize(100)// 小于100kb的图片不压缩
                                .forResult(188);
                        break;
                    case 1:
                        // Gallery selection of a single image. It uses the same request code 188,
                        // so both sources share one result path.
                        PictureSelector.create(SalesManWaitVisitActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .loadImageEngine(ImageEngineFactory.getEngine())
                                .imageSpanCount(4)// 每行显示个数
                                .selectionMode(PictureConfig.SINGLE)
                                .previewImage(false)
                                .previewVideo(false)
                                .enablePreviewAudio(false)
                                .isCamera(false)
                                .isZoomAnim(true)// 图片列表点击 缩放效果
                                .enableCrop(false)
                                .compress(false)// 是否压缩
                                .withAspectRatio(1, 1)
                                .hideBottomControls(true)
                                .freeStyleCropEnabled(false)
                                .circleDimmedLayer(false)// 是否圆形裁剪
                                .showCropFrame(true)// 是否显示裁剪矩形边框
                                .showCropGrid(false)// 是否显示裁剪矩形网格
                                .openClickSound(false)// 是否开启点击声音
                                .selectionMedia(selectedMedia)// 是否传入已选图片
                                .forResult(188);
                        break;
                }
            }
        }, data);
    }

    /**
     * Skips showing the dialog while the activity is finishing, but still returns the instance
     * either way.
     */
    private SelectDialog showDialog(SelectDialog.OnItemSelectListener listener, List<String> data) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle,
                listener, data);
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse upLoadPicResponse) {
        // An empty URL in the reply leaves the slot, its preview and imagePaths unchanged.
        if (!TextUtils.isEmpty(upLoadPicResponse.getData())) {
            switch (picIndex) {
                case 0:
                    MedicineUtils.loadImageWithPlaceholder(img1, upLoadPicResponse.getData());
                    img1Delete.setVisibility(View.VISIBLE);
                    img1Hint.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    MedicineUtils.loadImageWithPlaceholder(img2, upLoadPicResponse.getData());
                    img2Delete.setVisibility(View.VISIBLE);
                    img2Hint.setVisibility(View.VISIBLE);
                    break;
            }
            // The URL is saved only after the matching preview is filled, so imagePaths and the
            // visible slot stay in step.
            imagePaths[picIndex] = upLoadPicResponse.getData();
        }
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        // Only the elements request returns a BaseListResponse. Any other successful response here
        // is the visit update.
        if (response instanceof BaseListResponse) {
            typeList = (BaseListResponse) response;
            showResultPicker();
        } else {
            // RESULT_OK makes the calling record list reload its first page.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void initView() {
        contextWrapper = new ContextWrapper(getApplicationContext());
        // Resolved once at start and reused for every saved photo.
        saveDir = contextWrapper.getExternalFilesDir(Environment.DIRECTORY_DCIM);

        visitBean = (SalesManDoctorVisitRecordInfoResponse.DataBean.RowsBean) getIntent().getSerializableExtra("dataBeanInfo");
        contentEdit = findViewById(R.id.et_content);
        remarkEdit = findViewById(R.id.et_remark);
        nameText = findViewById(R.id.tv_name);
        timeText = findViewById(R.id.tv_time);
        img1 = findViewById(R.id.iv_diagnosis_img1);
        img2 = findViewById(R.id.iv_diagnosis_img2);
        img1Hint = findViewById(R.id.tv_img1);
        img2Hint = findViewById(R.id.tv_img2);
        typeText = findViewById(R.id.tv_select_type);
        img1Delete = findViewById(R.id.iv_diagnosis_img1_delete);
        img2Delete = findViewById(R.id.iv_diagnosis_img2_delete);
        findViewById(R.id.iv_diagnosis_img1).setOnClickListener(this);
        findViewById(R.id.iv_diagnosis_img2).setOnClickListener(this);
        img2Delete.setOnClickListener(this);
        img1Delete.setOnClickListener(this);
        typeText.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_commit).setOnClickListener(this);
        doctorPhotoLayout = findViewById(R.id.fl_doctor_photo);
        onlineText = findViewById(R.id.tv_online);
        onlineText.setOnClickListener(this);

        // Allocated fresh with both slots null, so nothing counts as uploaded until a reply fills
        // a slot.
        imagePaths = new String[2];
        if (visitBean != null) {
            nameText.setText(visitBean.getDoctorName());
            timeText.setText(visitBean.getPlanTime());
            contentEdit.setText(visitBean.getContent());
        }
        // Online must be added first because the picker and the commit logic treat index 0 as
        // online.
        visitModes.add("线上拜访");
        visitModes.add("线下拜访");
        showOnlinePicker();
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        // The reply arrives in doGetDataSuccess, which stores typeList and builds the result
        // picker.
        getDataFromServer("https://server.example:8443/api/repere/visit/elements", httpParams, BaseListResponse.class, true, null);
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 188:
                if (resultCode == RESULT_OK) {
                    // The selection is single, so only the first item is processed.
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    if (selectedMedia.size() > 0) {
                        try {
                            Bitmap bitmap = null;
                            // From Android Q on, the returned path is treated as a content Uri and
                            // queried for its file path. If the cursor is null or empty, the raw
                            // path is used unchanged.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                                Uri tmp_uri = Uri.parse(selectedMedia.get(0).getPath());
                                Cursor cursor = managedQuery(tmp_uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                                String picturePath = selectedMedia.get(0).getPath();
                                if (cursor != null && cursor.moveToFirst()) {
                                    picturePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                }
                                // Compresses the source into a new file, decodes it with the
                                // low-memory loader, then draws the name text onto it.
                                bitmap = ImageFileUtil.loadBitmapLowMemory(new Compressor(mContext).compressToFile(new File(picturePath)).getAbsolutePath());
                                // The name is a fixed prefix followed by the server's curTime.
                                // Example: with curTime 1700 the text is the prefix plus 1700,
                                // saved as that text plus ".jpg" in saveDir.
                                String tmpName = "示例诊所" + typeList.getData().getCurTime();
                                Bitmap bitmapWaterMark = ImageFileUtil.addWatermark(bitmap, tmpName);
                                imageFile = new File(saveDir, tmpName + ".jpg");
                                // The parent folder is created before writing whenever the target
                                // file is not already there.
                                if (!imageFile.exists()) {
                                    imageFile.getParentFile().mkdirs();
                                }
                                BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(imageFile));
                                // compress - 压缩的意思
                                bitmapWaterMark.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                                outStream.close();
                                // Upload runs after the stream is closed, so the file is complete.
                                // The reply comes back in onUploadPicSuccess with picIndex still
                                // pointing at the slot.
                                uploadFile("https://server.example:8443/api/file/upload", imageFile);
                            } else {
                                bitmap = ImageFileUtil.loadBitmapLowMemory(new Compressor(mContext).compressToFile(new File(selectedMedia.get(0).getPath())).getAbsolutePath());
                                String tmpName = "示例诊所" + typeList.getData().getCurTime();
                                Bitmap bitmapWaterMark = ImageFileUtil.addWatermark(bitmap, tmpName);
                                imageFile = new File(saveDir, tmpName + ".jpg");
                                if (!imageFile.exists()) {
                                    imageFile.getParentFile().mkdirs();
                                }
                                BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(imageFile));
                                // compress - 压缩的意思
                                bitmapWaterMark.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                                outStream.close();
                                uploadFile("https://server.example:8443/api/file/upload", imageFile);
                            }
                        } catch (IOException ex) {
                            ex.printStackTrace();
                            ToastUtils2.show("图片处理失败，请重新选择");
                        }
                    }
                }
                break;
            case 7534:
                // On return with this code, the permissions are checked again, and the source
                // dialog opens only if they are now held.
                boolean isGranted = permissionHelper.hasPermissions(mContext, cameraPermissions);
                if (isGranted) {
                    showChoosePicDialog();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_online:
                if (onlinePicker != null) {
                    onlinePicker.show();
                }
                break;
            case R.id.iv_diagnosis_img1:
                previewImage2(0);
                break;
            case R.id.iv_diagnosis_img1_delete:
                // Clearing the slot to "" makes the next tap start a new pick and makes commit
                // treat the slot as missing.
                img1.setImageDrawable(null);
                imagePaths[0] = "";
                img1Delete.setVisibility(View.GONE);
                img1Hint.setVisibility(View.GONE);
                break;
            case R.id.iv_diagnosis_img2:
                previewImage2(1);
                break;
            case R.id.iv_diagnosis_img2_delete:
                img2.setImageDrawable(null);
                imagePaths[1] = "";
                img2Delete.setVisibility(View.GONE);
                img2Hint.setVisibility(View.GONE);
                break;
            case R.id.tv_select_type:
                if (resultPicker != null) {
                    resultPicker.show();
                }
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_commit:
                // The result label stays empty until the result picker is used, which also sets
                // operation.
                if ("".equals(typeText.getText().toString())) {
                    ToastUtils2.show("请选择拜访结果");
                    return;
                }
                // Any mode other than the exact online label, including no choice at all, needs
                // both photos. Online needs only slot 0.
                if (TextUtils.isEmpty(onlineText.getText().toString().trim())
                        || !onlineText.getText().toString().trim().equals("线上拜访")) {
                    if (TextUtils.isEmpty(imagePaths[0]) || TextUtils.isEmpty(imagePaths[1])) {
                        ToastUtils2.show("请上传两张照片");
                        return;
                    } else {
                        // Example: slot URLs a and b become "a,b". In online mode only slot 0 is
                        // sent.
                        imageUrls = imagePaths[0] + "," + imagePaths[1];
                    }
                } else {
                    if (TextUtils.isEmpty(imagePaths[0])) {
                        ToastUtils2.show("请上传照片");
                        return;
                    } else {
                        imageUrls = imagePaths[0];
                    }
                }
                commitVisit();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards to the helper so that its callback can decide between the grant and the denial
        // path.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_sales_man_wait_visit, R.string.title_wait_visit);
    }
}
