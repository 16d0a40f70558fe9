/*
 * Collects a doctor's practising-certificate photos (front and reverse) and a handwritten
 * signature, then submits the accumulated DoctorInfRequest to the audit endpoint. Tapping an empty
 * photo slot records its index in currentImageIndex and opens a camera/gallery chooser. The picked
 * image is compressed and handed to uploadImgFile, and onUploadSuccess writes the returned value
 * into the slot that index names. The signature goes through a storage-permission request and
 * SignaturePadActivity, and the path it returns is stored directly. After an upload, a signature,
 * an exit confirmation or a commit, doctorInfo is saved as JSON under the "qualification_inf"
 * preference.
 */
package com.misarel.android.view.mine;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseSpecialUploadFileActivity;
import com.misarel.android.common.okhttp.request.DoctorInfRequest;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.ImageEngineFactory;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.BrowseImageActvity;
import com.misarel.android.widget.SelectDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import id.zelory.compressor.Compressor;

public class QualificationSecondActvity extends BaseSpecialUploadFileActivity implements View.OnClickListener {
    /**
     * Arrives through the "doctorInf" extra and is changed in place by every slot update, delete
     * and upload; it is the body sent on commit.
     */
    private DoctorInfRequest doctorInfo;
    private ImageView frontImageView;
    private ImageView frontImageDeleteView;
    private ImageView reverseImageView;
    private ImageView reverseImageDeleteView;
    private ImageView signatureView;
    private ImageView signatureDeleteView;
    private TextView commitView;
    /**
     * Three slots: 0 is the front photo, 1 the reverse photo and 2 the signature. A null or empty
     * entry means the slot is empty, and browseOrPickImage then opens the chooser instead of the
     * viewer.
     */
    private String[] imagePaths;
    private String infoAuditUrl = "https://api.herbal-clinic.example:8443/api/doctor/infoAudit";
    /**
     * Holds the last picker result and is passed back to PictureSelector as the preselection; only
     * its first item is ever used.
     */
    private List<LocalMedia> selectedMedia = new ArrayList();
    /**
     * Set before the chooser opens and read by onUploadSuccess to decide which view and doctorInfo
     * field the uploaded value goes to.
     */
    private int currentImageIndex;
    private PermissionHelper permissionHelper;
    /**
     * These storage permissions are the ones getCameraPermissions requests before it opens the
     * signature pad.
     */
    private static String[] cameraPermissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * A filled slot opens BrowseImageActvity with a one-item list at position 0. An empty slot
     * stores the index for onUploadSuccess and opens the chooser.
     */
    private void browseOrPickImage(int index) {
        if (!TextUtils.isEmpty(this.imagePaths[index])) {
            Intent intent = new Intent(this.mContext, BrowseImageActvity.class);
            ArrayList<String> imageList = new ArrayList<>();
            imageList.add(this.imagePaths[index]);
            intent.putStringArrayListExtra("drawImgList", imageList);
            intent.putExtra("position", 0);
            startActivity(intent);
            return;
        }
        this.currentImageIndex = index;
        showChoosePicDialog();
    }

    /**
     * Confirming saves the current doctorInfo as a draft before finishing, so unsaved edits such
     * as deletions are kept; cancelling only closes the dialog.
     */
    private void confirmExit() {
        DialogUtils.showAlertDialog(this.mContext, "确认退出资料审核？", "确认", "取消", new DialogUtils.AlertListener() {
            @Override
            public void onConfirm(androidx.appcompat.app.AlertDialog dialog) {
                dialog.dismiss();
                PreferenceHelper.putPreference(QualificationSecondActvity.this.mContext, "qualification_inf", JsonUtils.toJson(QualificationSecondActvity.this.doctorInfo));
                QualificationSecondActvity.this.finish();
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

    /**
     * Requests storage permissions and, once granted, opens the signature pad with request code
     * 101. Denial does nothing. The helper is built once, and onRequestPermissionsResult ignores
     * results that arrive before it is built.
     */
    private void getCameraPermissions() {
        if (this.permissionHelper == null) {
            StoragePaths.cachedAccount = "使用相机、相册功能：";
            StoragePaths.cachedName = "为了您能够使用App中的开方时上传症状图片、上传您的真实头像、分享，以及使用拍照开方功能";
            this.permissionHelper = new PermissionHelper(this);
        }
        this.permissionHelper.requestPermissions("获取相机、读写权限便于拍照和选择照片", new PermissionHelper.PermissionCallback() {
            @Override
            public void doAfterDenied(String... permissions) {
            }

            @Override
            public void doAfterGrand(String... permissions) {
                // Request code 101 sends the result to the signature branch of onActivityResult.
                QualificationSecondActvity.this.startActivityForResult(new Intent(QualificationSecondActvity.this.mContext, SignaturePadActivity.class), 101);
            }
        }, cameraPermissions);
    }


    /**
     * Position 0 opens the camera and 1 the gallery; any other position does nothing. Both take a
     * single image with cropping and compression turned off in the picker, because
     * onActivityResult compresses with Compressor. Both report under code 188.
     */
    private void showChoosePicDialog() {
        List<String> list = new ArrayList<>();
        list.add("拍照");
        list.add("相册");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    if (position != 1) {
                        return;
                    }
                    PictureSelector.create(QualificationSecondActvity.this).openGallery(PictureMimeType.ofImage()).loadImageEngine(ImageEngineFactory.createEngine()).imageSpanCount(4).selectionMode(PictureConfig.SINGLE).previewImage(false).previewVideo(false).enablePreviewAudio(false).isCamera(false).isZoomAnim(true).enableCrop(false).compress(false).withAspectRatio(1, 1).hideBottomControls(true).freeStyleCropEnabled(false).circleDimmedLayer(false).showCropFrame(true).showCropGrid(false).openClickSound(false).selectionMedia(QualificationSecondActvity.this.selectedMedia).forResult(188);
                    return;
                }
                PictureSelector.create(QualificationSecondActvity.this).openCamera(PictureMimeType.ofImage()).loadImageEngine(ImageEngineFactory.createEngine()).selectionMode(PictureConfig.SINGLE).previewImage(false).previewVideo(false).enablePreviewAudio(false).isCamera(false).enableCrop(false).compress(false).selectionMedia(QualificationSecondActvity.this.selectedMedia).previewEggs(false).minimumCompressSize(100).forResult(188);
            }
        }, list);
    }

    /**
     * The dialog is created but not shown while the activity is finishing; it is returned either
     * way.
     */
    private SelectDialog showDialog(SelectDialog.OnItemSelectListener listener, List<String> strings) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, strings);
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * A BaseStringResponse comes from the commit request. Its data is shown as an alert with only
     * a confirm button, and confirming opens MainActivity with action 3 and closes this screen.
     * Any other response only shows a toast. imagePaths is always sized three by initView, so that
     * toast is the upload-success one.
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E e) {
        super.doGetDataSuccess(e);
        if (e instanceof BaseStringResponse) {
            DialogUtils.showAlertDialog(this.mContext, ((BaseStringResponse) e).getData(), "确认", null, new DialogUtils.AlertListener() {
                @Override
                public void onConfirm(androidx.appcompat.app.AlertDialog dialog) {
                    Intent intent = new Intent(QualificationSecondActvity.this.mContext, MainActivity.class);
                    intent.putExtra("action", 3);
                    QualificationSecondActvity.this.startActivity(intent);
                    QualificationSecondActvity.this.finish();
                    dialog.dismiss();
                }

                @Override
                public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                }

                @Override
                public void onDismiss() {
                }
            });
        } else if (this.imagePaths.length < 1) {
            ToastUtils2.show("资料已保存");
        } else {
            ToastUtils2.show("资料上传成功，请等待审核");
        }
    }

    @Override
    protected void doGetErrorData(String errorCode) {
        // The error string given by the base class is shown as a toast without mapping.
        super.doGetErrorData(errorCode);
        ToastUtils2.show(errorCode);
    }

    @Override
    protected void initView() {
        // Every later line of initView dereferences doctorInfo, so the "doctorInf" extra must be
        // present.
        this.doctorInfo = (DoctorInfRequest) getIntent().getSerializableExtra("doctorInf");
        // All three slots start as null even when doctorInfo already holds images. A slot loaded
        // from a saved image therefore opens the chooser on tap, not the viewer.
        this.imagePaths = new String[3];
        ((TextView) findViewById(R.id.tv_qualification_tip)).setText(Html.fromHtml("请上传您的<font color='#1677FF'>《执业医师资格证》</font>照片，请确保姓名、照片、编号，执业范围，签发机关等信息清晰可见。"));
        this.signatureView = (ImageView) findViewById(R.id.iv_qualification_signature);
        this.signatureDeleteView = (ImageView) findViewById(R.id.iv_qualification_signature_delete);
        this.frontImageView = (ImageView) findViewById(R.id.iv_qualification_img1);
        this.frontImageDeleteView = (ImageView) findViewById(R.id.iv_qualification_img1_delete);
        this.reverseImageView = (ImageView) findViewById(R.id.iv_qualification_img2);
        this.reverseImageDeleteView = (ImageView) findViewById(R.id.iv_qualification_img2_delete);
        this.commitView = (TextView) findViewById(R.id.tv_qualification_commit);
        // Saved images are shown again from doctorInfo. Each delete button becomes visible only
        // for a slot that has an image.
        if (!TextUtils.isEmpty(this.doctorInfo.getFrontWorkPermit())) {
            MedicineUtils.loadImageWithPlaceholder(this.frontImageView, this.doctorInfo.getFrontWorkPermit());
            this.frontImageDeleteView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(this.doctorInfo.getReverceWorkPermit())) {
            MedicineUtils.loadImageWithPlaceholder(this.reverseImageView, this.doctorInfo.getReverceWorkPermit());
            this.reverseImageDeleteView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(this.doctorInfo.getSignature())) {
            MedicineUtils.loadImageWithPlaceholder(this.signatureView, this.doctorInfo.getSignature());
            this.signatureDeleteView.setVisibility(View.VISIBLE);
        }
        this.signatureView.setOnClickListener(this);
        this.frontImageView.setOnClickListener(this);
        this.frontImageDeleteView.setOnClickListener(this);
        this.reverseImageView.setOnClickListener(this);
        this.reverseImageDeleteView.setOnClickListener(this);
        this.signatureDeleteView.setOnClickListener(this);
        this.commitView.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the signature pad and 188 the picture selector.
        if (requestCode != 101) {
            if (requestCode != 188) {
                return;
            }
            if (resultCode == RESULT_OK) {
                // Only the first selected item is compressed and uploaded; the whole list is kept
                // as the next preselection.
                List<LocalMedia> obtainMultipleResult = PictureSelector.obtainMultipleResult(data);
                this.selectedMedia = obtainMultipleResult;
                if (obtainMultipleResult.size() > 0) {
                    // Images are compressed before upload. An IOException is logged and shown to
                    // the user, no upload starts and the slot stays as it was.
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // On Android 10+ the selected path is a content URI; resolve it to a file path
                            Cursor cursor = managedQuery(Uri.parse(this.selectedMedia.get(0).getPath()), new String[]{"_data"}, null, null, null);
                            String path = this.selectedMedia.get(0).getPath();
                            // If the query returns nothing, the raw selected path is used
                            // unchanged.
                            if (cursor != null && cursor.moveToFirst()) {
                                path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                            }
                            // The compressed copy is uploaded by the base class, and the result
                            // comes back through onUploadSuccess using the slot index stored
                            // earlier.
                            File compMapFile = new Compressor(this.mContext).compressToFile(new File(path));
                            uploadImgFile(compMapFile);
                        } else {
                            File compMapFile2 = new Compressor(this.mContext).compressToFile(new File(this.selectedMedia.get(0).getPath()));
                            uploadImgFile(compMapFile2);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtils2.showToast("图片处理失败，请重新选择");
                    }
                }
            } else {
                return;
            }
        } else if (resultCode == RESULT_OK && data != null) {
            // The signature always goes to slot 2. The pad's path is stored as is, with no upload
            // step, unlike the two photos.
            this.currentImageIndex = 2;
            String imgPath = data.getStringExtra("imgPath");
            MedicineUtils.loadImageWithPlaceholder(this.signatureView, imgPath);
            this.signatureDeleteView.setVisibility(View.VISIBLE);
            this.imagePaths[this.currentImageIndex] = imgPath;
            this.doctorInfo.setSignature(imgPath);
            // The draft is saved right away so the new signature survives leaving the screen.
            PreferenceHelper.putPreference(this.mContext, "qualification_inf", JsonUtils.toJson(this.doctorInfo));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The commit button is handled after the switch; every other id is sent to a slot action.
        if (id != R.id.tv_qualification_commit) {
            switch (id) {
                case R.id.iv_qualification_img1:
                    browseOrPickImage(0);
                    return;
                case R.id.iv_qualification_img1_delete:
                    // A delete clears the view, the slot entry and the matching doctorInfo field,
                    // then hides its own button. The draft is only saved on the next save point,
                    // such as exit or commit.
                    this.frontImageView.setImageDrawable(null);
                    this.imagePaths[0] = "";
                    this.doctorInfo.setFrontWorkPermit("");
                    this.frontImageDeleteView.setVisibility(View.GONE);
                    return;
                case R.id.iv_qualification_img2:
                    browseOrPickImage(1);
                    return;
                case R.id.iv_qualification_img2_delete:
                    this.reverseImageView.setImageDrawable(null);
                    this.imagePaths[1] = "";
                    this.doctorInfo.setReverceWorkPermit("");
                    this.reverseImageDeleteView.setVisibility(View.GONE);
                    return;
                case R.id.iv_qualification_signature:
                    getCameraPermissions();
                    return;
                case R.id.iv_qualification_signature_delete:
                    this.signatureView.setImageDrawable(null);
                    this.imagePaths[2] = "";
                    this.doctorInfo.setSignature("");
                    this.signatureDeleteView.setVisibility(View.GONE);
                    return;
                default:
                    return;
            }
        }
        // The draft is saved before the token is attached, and then doctorInfo is posted. A
        // BaseStringResponse reply reaches doctorGetDataSuccess.
        PreferenceHelper.putPreference(this.mContext, "qualification_inf", JsonUtils.toJson(this.doctorInfo));
        this.doctorInfo.setToken(StoragePaths.authToken);
        getDataFromServer(this.infoAuditUrl, this.doctorInfo, BaseStringResponse.class, true, commitView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // KEYCODE_BACK asks for confirmation instead of closing. False is returned for
        // every key, and super is never called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (this.permissionHelper == null) {
            return;
        }
        this.permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_qualification_second, R.string.title_qualification_check);
    }

    @Override
    protected void titleBackHandle() {
        confirmExit();
    }

    @Override
    protected void onUploadSuccess(UpLoadPicResponse shareImgResponse) {
        // An empty returned value changes nothing. Index 0 updates the front view and field, and 1
        // the reverse ones. Any other index updates only imagePaths.
        String data = shareImgResponse.getData();
        if (!TextUtils.isEmpty(data)) {
            int i = this.currentImageIndex;
            if (i != 0) {
                if (i == 1) {
                    MedicineUtils.loadImageWithPlaceholder(this.reverseImageView, data);
                    this.reverseImageDeleteView.setVisibility(View.VISIBLE);
                    this.doctorInfo.setReverceWorkPermit(data);
                }
            } else {
                MedicineUtils.loadImageWithPlaceholder(this.frontImageView, data);
                this.frontImageDeleteView.setVisibility(View.VISIBLE);
                this.doctorInfo.setFrontWorkPermit(data);
            }
            // The slot is filled so that a later tap on it opens the viewer instead of the
            // chooser.
            this.imagePaths[this.currentImageIndex] = data;
            // The draft is saved after each successful upload.
            PreferenceHelper.putPreference(this.mContext, "qualification_inf", JsonUtils.toJson(this.doctorInfo));
        }
    }
}
