/*
 * Shows a monthly report form in one of two modes: it takes a new report, or it shows a report
 * passed in the intent under "dataBean" as read-only. For a new report it first requests the
 * month's plan and shows the returned goal text, which submit later sends back as currentGoal. Up
 * to two images go through the permission request, a camera-or-gallery chooser, PictureSelector,
 * compression and upload. Each upload result is stored in imagePaths at pendingImageIndex.
 * Submitting checks three required fields, comma-joins the image strings and posts everything.
 * doGetDataSuccess tells the plan response from the submit response by its type.
 */
package com.misarel.android.view.extension;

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
import com.misarel.android.common.okhttp.response.salesman.SalesManReportInfoResponse;
import com.misarel.android.common.okhttp.response.salesman.SalesManReportPlanResponse;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import id.zelory.compressor.Compressor;

public class SalesManWriteMonthReportActivity extends BaseUploadFileActivity implements View.OnClickListener {
    private ImageView img1View, img2View, img1DeleteView, img2DeleteView;
    private EditText doneContentEdit, remarkEdit, summaryEdit, planContentEdit;
    private TextView img1Hint, img2Hint, currentGoalView;
    /**
     * Two upload slots, index 0 for the first image view and 1 for the second. Null and "" both
     * count as empty under TextUtils.isEmpty.
     */
    private String[] imagePaths;
    private PermissionHelper permissionHelper;

    private final String[] permissions = new String[]{
            Manifest.permission.CAMERA, // 使用摄像头权限
            Manifest.permission.WRITE_EXTERNAL_STORAGE, //写入存储卡权限
    };
    /**
     * Last picker result. It is passed back into the next picker through selectionMedia, and only
     * its first item is uploaded.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();// 已经选择的文件
    /**
     * Slot recorded when an empty image view is tapped. It stays in effect through the permission,
     * picker and upload steps and decides where onUploadPicSuccess puts the result.
     */
    private int pendingImageIndex;
    private SalesManReportInfoResponse.DataBean reportInfo;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_sales_man_write_month, R.string.title_write_month_report);
    }

    @Override
    protected void initView() {
        // A non-null bean means an existing report is being viewed; null means a new one is being
        // written.
        reportInfo = (SalesManReportInfoResponse.DataBean) getIntent().getSerializableExtra("dataBean");
        doneContentEdit = findViewById(R.id.et_month_task);
        summaryEdit = findViewById(R.id.et_month_summary);
        remarkEdit = findViewById(R.id.et_remark);
        planContentEdit = findViewById(R.id.et_next_month_task);
        img1View = findViewById(R.id.iv_diagnosis_img1);
        img2View = findViewById(R.id.iv_diagnosis_img2);
        img1Hint = findViewById(R.id.tv_img1);
        img2Hint = findViewById(R.id.tv_img2);
        currentGoalView = findViewById(R.id.tv_plan);
        img1DeleteView = findViewById(R.id.iv_diagnosis_img1_delete);
        img2DeleteView = findViewById(R.id.iv_diagnosis_img2_delete);
        findViewById(R.id.tv_month_commit).setOnClickListener(this);
        findViewById(R.id.iv_diagnosis_img1).setOnClickListener(this);
        findViewById(R.id.iv_diagnosis_img2).setOnClickListener(this);
        img2DeleteView.setOnClickListener(this);
        img1DeleteView.setOnClickListener(this);
        // Created in both modes, so slot checks always index a two-element array.
        imagePaths = new String[2];
        // Read-only mode: all four text fields keep their text but cannot take focus, image views
        // are disabled, and the submit button is hidden. currentGoalView shows the bean's goal
        // instead of a fetched plan.
        if (reportInfo != null) {
            disableEditing(doneContentEdit);
            disableEditing(summaryEdit);
            disableEditing(remarkEdit);
            disableEditing(planContentEdit);
            img1View.setEnabled(false);
            img2View.setEnabled(false);
            doneContentEdit.setText(reportInfo.getDoneContent());
            summaryEdit.setText(reportInfo.getSummary());
            planContentEdit.setText(reportInfo.getPlanContent());
            currentGoalView.setText(reportInfo.getCurrentGoal());
            remarkEdit.setText(reportInfo.getRemark());
            remarkEdit.setText(reportInfo.getRemark());
            findViewById(R.id.tv_month_commit).setVisibility(View.GONE);
            // Splits the stored comma list: "a,b" fills both views, a single value fills only the
            // first, and anything past the second is not shown. imagePaths stays empty, so these
            // images are not previewable by tap.
            if (reportInfo.getImg() != null && !TextUtils.isEmpty(reportInfo.getImg())) {
                String strArray[] = reportInfo.getImg().split(",");
                if (strArray.length > 1) {
                    MedicineUtils.loadImageWithPlaceholder(img1View, strArray[0]);
                    MedicineUtils.loadImageWithPlaceholder(img2View, strArray[1]);
                } else {
                    MedicineUtils.loadImageWithPlaceholder(img1View, strArray[0]);
                }
            }
        } else {
            // New report only. This asks the server for the MONTH plan; the answer reaches
            // doGetDataSuccess as a SalesManReportPlanResponse and fills currentGoalView.
            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            params.put("reportType", "MONTH");
            getDataFromServer("https://api.example:8443/api/repere/report/plan", params, SalesManReportPlanResponse.class, true, null);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_month_commit:
                // Three fields are required and checked in this order after trimming. The first
                // one that is empty or all spaces shows its toast and stops the submit; remark is
                // optional.
                if (doneContentEdit.getText().toString().trim().equals("")) {
                    ToastUtils2.showToast("请填写本月完成工作内容");
                    return;
                }
                if (planContentEdit.getText().toString().trim().equals("")) {
                    ToastUtils2.showToast("请填写下月工作计划内容");
                    return;
                }
                if (summaryEdit.getText().toString().trim().equals("")) {
                    ToastUtils2.showToast("请填写本月工作总结内容");
                    return;
                }
                submitReport();
                break;
            case R.id.iv_diagnosis_img1_delete:
                // Resetting the slot to "" makes the next tap on this view start a new pick, and
                // makes submitReport skip the slot.
                img1View.setImageDrawable(null);
                imagePaths[0] = "";
                img1DeleteView.setVisibility(View.GONE);
                img1Hint.setVisibility(View.GONE);
                break;
            case R.id.iv_diagnosis_img2:
                previewOrPickImage(1);
                break;
            case R.id.iv_diagnosis_img1:
                previewOrPickImage(0);
                break;
            case R.id.iv_diagnosis_img2_delete:
                img2View.setImageDrawable(null);
                imagePaths[1] = "";
                img2DeleteView.setVisibility(View.GONE);
                img2Hint.setVisibility(View.GONE);

                break;
        }
    }

    private void submitReport() {
        // The comma goes in only when both slots are filled: "a" and "b" give "a,b", a single
        // filled slot gives just its value, and none gives "".
        String imgs = "";
        if (!TextUtils.isEmpty(imagePaths[0])) {
            if (TextUtils.isEmpty(imagePaths[1])) {
                imgs = imgs.concat(imagePaths[0]);
            } else {
                imgs = imgs.concat(imagePaths[0]).concat(",");
            }
        }
        if (!TextUtils.isEmpty(imagePaths[1])) {
            imgs = imgs.concat(imagePaths[1]);
        }
        // Text fields go out untrimmed; success of this post reaches doGetDataSuccess as a
        // non-plan response, which closes the screen.
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("reportType", "MONTH");
        params.put("doneContent", doneContentEdit.getText().toString());
        params.put("summary", summaryEdit.getText().toString());
        params.put("planContent", planContentEdit.getText().toString());
        params.put("remark", remarkEdit.getText().toString());
        params.put("img", imgs);
        // currentGoal is read back from the view, so it carries whatever the view holds at submit
        // time: the fetched plan text, or "暂无" when the plan was empty.
        params.put("currentGoal", currentGoalView.getText().toString());
        getDataFromServer("https://api.example:8443/api/repere/report/add", params, BaseResponse.class, true, null);
    }

    private void previewOrPickImage(int index) {
        // A filled slot previews its single image in the browser at position 0. An empty one
        // records the slot index and starts the permission flow that leads to the picker.
        if (!TextUtils.isEmpty(imagePaths[index])) {
            ArrayList<String> imgs = new ArrayList<>();
            imgs.add(imagePaths[index]);
            Intent intent = new Intent(mContext, BrowseImageActvity.class);
            intent.putStringArrayListExtra("drawImgList", imgs);
            intent.putExtra("position", 0);
            startActivity(intent);
        } else {
            pendingImageIndex = index;
            getCameraPermissions();
        }
    }

    private void disableEditing(EditText et) {
        // Turning off both focus flags keeps the text visible but stops the keyboard from editing
        // it.
        et.setFocusable(false);
        et.setFocusableInTouchMode(false);
    }

    private void getCameraPermissions() {
        // Built on the first image request only. The two StoragePaths strings are assigned at that
        // point, just before the helper is constructed.
        if (permissionHelper == null) {
            StoragePaths.cachedAccount = "使用相机、相册功能：";
            StoragePaths.cachedName = "为了您能够使用App中的开方时上传症状图片、上传您的真实头像、分享，以及使用拍照开方功能";
            permissionHelper = new PermissionHelper(this);
        }

        // Granting opens the camera-or-gallery chooser. Denial runs an empty callback, so the flow
        // simply stops.
        permissionHelper.requestPermissions("获取相机、读写权限便于拍照和选择照片", new PermissionHelper.PermissionCallback() {
            @Override
            public void doAfterGrand(String... permissions) {
                showChoosePicDialog();
            }

            @Override
            public void doAfterDenied(String... permission) {

            }
        }, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the system result on, so the helper can fire the callback given in
        // getCameraPermissions.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showChoosePicDialog() {
        List<String> stringList = new ArrayList<>();
        stringList.add("拍照");
        stringList.add("相册");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item 0 starts the camera and item 1 the gallery, both in single selection with
                // library compression off. Compressor shrinks the image later in onActivityResult.
                // Both return under request code 188.
                switch (position) {
                    case 0:
                        PictureSelector.create(SalesManWriteMonthReportActivity.this)
                                .openCamera(PictureMimeType.ofImage())// 单独拍照，也可录像或也可音频 看你传入的类型是图片or视频
                                .loadImageEngine(ImageEngineFactory.createImageEngine())// 外部传入图片加载引擎，必传项
                                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                                .previewImage(false)// 是否可预览图片
                                .previewVideo(false)// 是否可预览视频
                                .enablePreviewAudio(false) // 是否可播放音频
                                .isCamera(false)// 是否显示拍照按钮
                                .enableCrop(false)// 是否裁剪
                                .compress(false)// 是否压缩
                                .selectionMedia(selectedMedia)// 是否传入已选图片
                                .previewEggs(false)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                                .minimumCompressSize(100)// 小于100kb的图片不压缩
                                .forResult(188);  //结果回调onActivityResult code
                        break;
                    case 1:
                        PictureSelector.create(SalesManWriteMonthReportActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .loadImageEngine(ImageEngineFactory.createImageEngine())
                                .imageSpanCount(4)// 每行显示个数
                                .selectionMode(PictureConfig.SINGLE)
                                .previewImage(false)// 是否可预览图片
                                .previewVideo(false)// 是否可预览视频
                                .enablePreviewAudio(false) // 是否可播放音频
                                .isCamera(false)
                                .isZoomAnim(true)// 图片列表点击 缩放效果
                                .enableCrop(false)
                                .compress(false)
                                .withAspectRatio(1, 1)
                                .hideBottomControls(true)// 是否显示uCrop工具栏
                                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                                .circleDimmedLayer(false)// 是否圆形裁剪
                                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                                .openClickSound(false)// 是否开启点击声音
                                .selectionMedia(selectedMedia)// 是否传入已选图片
                                .forResult(188);
                        break;
                }
            }
        }, stringList);
    }

    private SelectDialog showDialog(SelectDialog.OnItemSelectListener listener, List<String> stringList) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, stringList);
        // The dialog is shown only when the activity is not finishing, and it is returned in both
        // cases.
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 7534:
                // For request code 7534 the chooser opens only when the helper reports the
                // permissions as now held.
                if (permissionHelper.hasPermissions(mContext, permissions)) {
                    showChoosePicDialog();
                }
                break;
            case 188:
                // A cancelled camera or gallery leaves the slots and
                // selectedMedia untouched.
                if (resultCode == RESULT_OK) {
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    // Takes the first selected item. On Android 10 and above its path is treated
                    // as a content Uri and looked up through the MediaStore DATA column; if no row
                    // comes back, the raw path is used unchanged.
                    if (selectedMedia.size() > 0) {
                        try {
                            File compressedImage;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                Uri uri = Uri.parse(selectedMedia.get(0).getPath());
                                String filePathColumn[] = {MediaStore.Images.Media.DATA};
                                Cursor cursor = managedQuery(uri, filePathColumn, null, null, null);
                                String path = selectedMedia.get(0).getPath();
                                if (cursor != null && cursor.moveToFirst()) {
                                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                }
                                compressedImage = new Compressor(mContext).compressToFile(new File(path));
                            } else {
                                compressedImage = new Compressor(mContext).compressToFile(new File(selectedMedia.get(0).getPath()));
                            }
                            // The compressed copy is uploaded; the result comes back through
                            // onUploadPicSuccess.
                            uploadFile("https://api.example:8443/api/file/upload", compressedImage);
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastUtils2.showToast("图片处理失败，请重新选择");
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse response) {
        // An empty upload result changes nothing. Otherwise the view at pendingImageIndex shows
        // the returned string with its delete button and hint, and the slot keeps the string for
        // preview and submit.
        if (!TextUtils.isEmpty(response.getData())) {
            switch (pendingImageIndex) {
                case 0:
                    MedicineUtils.loadImageWithPlaceholder(img1View, response.getData());
                    img1DeleteView.setVisibility(View.VISIBLE);
                    img1Hint.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    MedicineUtils.loadImageWithPlaceholder(img2View, response.getData());
                    img2DeleteView.setVisibility(View.VISIBLE);
                    img2Hint.setVisibility(View.VISIBLE);
                    break;
            }
            imagePaths[pendingImageIndex] = response.getData();
        }
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        // super runs first for every response. Then the type decides the outcome: a plan response
        // updates the goal text and keeps the screen open.
        if (response instanceof SalesManReportPlanResponse) {
            SalesManReportPlanResponse response1 = (SalesManReportPlanResponse) response;
            // A null or empty plan shows "暂无" instead, and that text is what submitReport later
            // sends as currentGoal.
            if (response1.getData() != null && !response1.getData().equals("")) {
                currentGoalView.setText(response1.getData());
            } else {
                currentGoalView.setText("暂无");
            }
        } else {
            // Any other successful response closes the screen. Here the only other request is the
            // report post from submitReport.
            finish();
        }

    }
}
