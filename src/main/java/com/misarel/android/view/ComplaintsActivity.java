/*
 * Lets the user add details, and optionally one picture, to a report against another member, then
 * submit it. Tapping either image view asks for camera and storage permissions, then shows a
 * one-item chooser that opens the gallery picker with request code 188. onActivityResult
 * compresses the chosen image and uploads it. onUploadPicSuccess keeps the returned URL in
 * imageUrl and replaces the add button with the preview. Submitting sends the report fields along
 * with that URL; a string response ends the screen with result 200, which the list screen reads.
 */
package com.misarel.android.view;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.ImageEngineFactory;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.widget.SelectDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import id.zelory.compressor.Compressor;

public class ComplaintsActivity extends BaseUploadFileActivity implements View.OnClickListener {
    private TextView contentText, commitButton;
    private EditText contentInput;
    private ImageView addImageView, showImageView;
    /**
     * Passed to the picker as the preselection, replaced by the picker's result, and cleared after
     * a successful upload so the next pick starts empty.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private PermissionHelper permissionHelper;
    /**
     * Both permissions are requested together, and the chooser opens only on the grant callback; a
     * denial does nothing.
     */
    private String[] cameraPermissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Stays null until an upload succeeds, and whatever it holds is sent as img on submit, so a
     * report without a picture sends null.
     */
    private String imageUrl;
    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_complaints,R.string.title_complaints);
    }

    private void getCameraPermissions() {
        // The helper is built once, on the first tap. The two StoragePaths text fields are set
        // just before that first construction.
        if (permissionHelper == null) {
            StoragePaths.cachedAccount = "使用相机、相册功能：";
            StoragePaths.cachedName = "为了您能够使用App中的开方时上传症状图片、上传您的真实头像、分享，以及使用拍照开方功能";
            permissionHelper = new PermissionHelper(mContext);
        }
        permissionHelper.requestPermission("获取相机、读写权限便于拍照和选择照片", new PermissionHelper.PermissionCallback() {
            @Override
            public void doAfterGrand(String... permission) {
                showChoosePicDialog();
            }

            @Override
            public void doAfterDenied(String... permission) {
            }
        }, cameraPermissions);
    }

    private void showChoosePicDialog() {
        List<String> labels = new ArrayList<>();
        // The chooser has a single label, so position 0 is the only choice.
        labels.add("相册");

        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picker is limited to images and one selection, with no camera, crop or
                // compression, since Compressor shrinks the file later. Code 188 is the request
                // code onActivityResult matches.
                if (position == 0) {
                    // 进入相册
                    PictureSelector.create(ComplaintsActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .loadImageEngine(ImageEngineFactory.create())
                            .imageSpanCount(4)
                            .maxSelectNum(1)
                            .selectionMode(PictureConfig.MULTIPLE)
                            .previewImage(false)
                            .previewVideo(false)
                            .enablePreviewAudio(false)
                            .isCamera(false)
                            .isZoomAnim(true)
                            .enableCrop(false)
                            .compress(false)
                            .hideBottomControls(true)
                            .freeStyleCropEnabled(false)
                            .circleDimmedLayer(false)
                            .showCropFrame(false)
                            .showCropGrid(false)
                            .openClickSound(false)
                            .selectionMedia(selectedMedia)
                            .isDragFrame(true)
                            .scaleEnabled(true)
                            .forResult(188);
                }
            }
        }, labels);
    }

    private SelectDialog showDialog(SelectDialog.OnItemSelectListener listener, List<String> strings) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, strings);
        // A finishing activity skips show(), so no window is attached to a screen that is going
        // away; the dialog is still returned.
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse response) {
        // An empty URL in the response is ignored, which keeps any earlier image and imageUrl
        // unchanged.
        if (!TextUtils.isEmpty(response.getData())) {
            imageUrl = response.getData();
            selectedMedia.clear();
            MedicineUtils.loadImageWithPlaceholder(showImageView,response.getData());
            addImageView.setVisibility(View.GONE);
            showImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E mData) {
        super.doGetDataSuccess(mData);
        // Only a BaseStringResponse closes the screen. Result 200 is the value
        // ComplaintsListActivity checks before finishing itself too.
        if (mData instanceof BaseStringResponse) {
            ToastUtils2.showToast(((BaseStringResponse) mData).getData());
            setResult(200);
            finish();
        }
    }

    @Override
    protected void initView() {
        contentText = (TextView) findViewById(R.id.tv_content);
        contentInput = (EditText) findViewById(R.id.et_content);
        commitButton = (TextView) findViewById(R.id.tv_commit_prescription);
        addImageView = (ImageView) findViewById(R.id.iv_add_img);
        showImageView = (ImageView) findViewById(R.id.iv_show_img);

        showImageView.setOnClickListener(this);
        addImageView.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        // content carries the preset reason chosen on the list screen; it is shown here and sent
        // back as reason.
        contentText.setText(getIntent().getStringExtra("content"));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results with RESULT_OK are handled, and only the first selected item is
        // used.
        if (requestCode == 188 && resultCode == RESULT_OK) {
            selectedMedia = PictureSelector.obtainMultipleResult(data);
            if (selectedMedia.size() > 0) {
                try {
                    // From Android Q on, the picker path is treated as a content URI and resolved
                    // to a file path through the MediaStore DATA column. Any exception while
                    // resolving, compressing or starting the upload reaches the catch and shows
                    // the retry toast.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                        // the selected path is a content URI here, resolve it to a file path
                        Uri u = Uri.parse(selectedMedia.get(0).getPath());
                        String[] proj = { MediaStore.Images.Media.DATA };
                        Cursor actualimagecursor = managedQuery(u,proj,null,null,null);
                        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        // If the query returns no row, the getString below throws, and the catch
                        // handles it.
                        actualimagecursor.moveToFirst();
                        String img_path = actualimagecursor.getString(actual_image_column_index);
                        File file = new File(img_path);
                        // Compressor writes a smaller copy, and the copy, not the original, is
                        // what gets uploaded.
                        File ff = new Compressor(mContext).compressToFile(file);
                        uploadFile("https://service.example:8443/api/file/upload", ff);
                    }else {
                        File file = new File(selectedMedia.get(0).getPath());
                        File ff = new Compressor(mContext).compressToFile(file);
                        uploadFile("https://service.example:8443/api/file/upload", ff);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils2.showToast("图片处理失败，请重新选择");
                }
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_img:
            case R.id.iv_show_img:
                getCameraPermissions();
                break;
            case R.id.tv_commit_prescription:
                // The input is trimmed first, so text made only of spaces counts as empty and
                // shows the prompt. For example, "  " trims to "".
                if (!TextUtils.isEmpty(contentInput.getText().toString().trim())) {
                    HttpParams params = new HttpParams();
                    params.put("token", StoragePaths.authToken);
                    // suspectNo is the memberNo extra forwarded by ComplaintsListActivity, and
                    // reason is the preset category text from the content extra.
                    params.put("suspectNo", getIntent().getStringExtra("memberNo"));
                    params.put("reason", getIntent().getStringExtra("content"));
                    params.put("content", contentInput.getText().toString().trim());
                    params.put("img", imageUrl);
                    getDataFromServer("https://service.example:8443/api/chat/report",  params, BaseStringResponse.class, true,null);
                } else {
                    ToastUtils2.showToast("请输入详细内容");
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the helper's callback can run, which opens the chooser on a
        // grant.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void titleBackHandle() {
        super.titleBackHandle();
        finish();
    }
}
