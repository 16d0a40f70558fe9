/*
 * Lets a salesman write a weekly report with up to two photos and submit it, or shows an existing
 * report read-only when one arrives in the "dataBean" intent extra. initView picks the mode. In
 * read-only mode it fills and locks the fields and hides the commit button. Otherwise it fetches
 * the current plan, which doGetDataSuccess writes into the goal text. Tapping an empty image slot
 * stores that slot in clickedImgIndex, then runs permission request, camera/gallery chooser,
 * picker result, compression and upload, after which onUploadPicSuccess puts the returned URL into
 * imgPaths. submitReport joins the filled slots with a comma and posts them with the text fields.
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

import androidx.annotation.NonNull;

import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.common.okhttp.response.salesman.SalesManReportInfoResponse;
import com.misarel.android.common.okhttp.response.salesman.SalesManReportPlanResponse;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.ImageEngineFactory;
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

/**
 * Overrides the base class callbacks doGetDataSuccess and onUploadPicSuccess, so results from
 * getDataFromServer and uploadFile come back here asynchronously.
 */
public class SalesManWriteWeekReportActivity extends BaseUploadFileActivity implements View.OnClickListener {
    private EditText etDoneContent;//本周完成工作内容
    private EditText etPlanContent;//下周工作计划内容
    private EditText etSummary;//本周工作总结
    private EditText etRemark;
    private ImageView diagnosisImg1;
    private ImageView diagnosisImg2;
    private ImageView diagnosisImg1Delete; //删除
    private ImageView diagnosisImg2Delete; //删除
    private TextView img1Label; //图1标签
    private TextView img2Label; //图2标签
    private TextView currentGoalText; //工作计划
    /**
     * Two slots, index 0 and 1, matching diagnosisImg1 and diagnosisImg2. Each holds the URL
     * returned by the upload, or null or "" when empty; TextUtils.isEmpty treats both as empty.
     * Allocated in initView.
     */
    private String[] imgPaths;//存放图片URL
    /**
     * Set before the permission and picker steps and read only in onUploadPicSuccess. It must keep
     * its value until the upload result arrives, because it picks which view and which imgPaths
     * entry get the URL.
     */
    private int clickedImgIndex;

    private PermissionHelper permissionHelper;//权限管理实例
    /**
     * The same array is used for the request in getCameraPermissions and for the re-check in
     * onActivityResult.
     */
    private String[] cameraPermissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Passed to the picker as the current selection and replaced by the picker's result in
     * onActivityResult, so the last pick is preselected next time.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();//相册选中
    /**
     * Non-null only when an existing report was passed in; that switches the screen to read-only.
     */
    private SalesManReportInfoResponse.DataBean reportInfo; //报告信息
    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_sales_man_write_week_report, R.string.title_write_week_report);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_week_commit:
                // Checks run in this order and stop at the first field that is empty after
                // trimming. Remark and images are optional.
                if (etDoneContent.getText().toString().trim().equals("")) {
                    ToastUtils2.showToast("请填写本周完成工作内容");
                    return;
                }
                if (etPlanContent.getText().toString().trim().equals("")) {
                    ToastUtils2.showToast("请填写下周工作计划内容");
                    return;
                }
                if (etSummary.getText().toString().trim().equals("")) {
                    ToastUtils2.showToast("请填写本周工作总结内容");
                    return;
                }
                submitReport();
                break;
            case R.id.iv_diagnosis_img1:
                handleImageClick(0);
                break;
            case R.id.iv_diagnosis_img1_delete:
                // Clearing the slot means the next tap opens the picker instead of the viewer, and
                // submitReport leaves this image out.
                diagnosisImg1.setImageDrawable(null);
                imgPaths[0] = "";
                diagnosisImg1Delete.setVisibility(View.GONE);
                img1Label.setVisibility(View.GONE);
                break;
            case R.id.iv_diagnosis_img2:
                handleImageClick(1);
                break;
            case R.id.iv_diagnosis_img2_delete:
                diagnosisImg2.setImageDrawable(null);
                imgPaths[1] = "";
                diagnosisImg2Delete.setVisibility(View.GONE);
                img2Label.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 提交报告
     */
    private void submitReport() {
        // Builds a comma-separated list with no stray comma. Both filled gives "a" + "," then +
        // "b" = "a,b". Only slot 0 gives "a". Only slot 1 gives "b". Neither gives "".
        String imgs = "";
        if (!TextUtils.isEmpty(imgPaths[0])) {
            if (!TextUtils.isEmpty(imgPaths[1])) {
                imgs = imgs.concat(imgPaths[0]).concat(",");
            } else {
                imgs = imgs.concat(imgPaths[0]);
            }
        }

        if (!TextUtils.isEmpty(imgPaths[1])) {
            imgs = imgs.concat(imgPaths[1]);
        }
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("reportType", "WEEK");
        params.put("doneContent", etDoneContent.getText().toString()); //本周完成情况
        params.put("summary", etSummary.getText().toString());  //工作总结
        params.put("planContent", etPlanContent.getText().toString()); //下周计划开展工作
        params.put("remark", etRemark.getText().toString());
        params.put("img", imgs);
        // Sends whatever the goal text shows: the server plan or the "暂无" placeholder.
        params.put("currentGoal", currentGoalText.getText().toString());
        // The response class is BaseResponse, not SalesManReportPlanResponse, so a successful
        // submit takes the else branch of doGetDataSuccess and closes the screen.
        getDataFromServer(
                "https://server.example:8443/api/repere/report/add",
                params,
                BaseResponse.class,
                true,
                null
        );
    }

    /**
     * 处理图片点击事件
     */
    private void handleImageClick(int index) {
        // A filled slot opens the viewer with a one-item list at position 0. An empty slot starts
        // the picking flow.
        if (!TextUtils.isEmpty(imgPaths[index])) {
            ArrayList<String> list = new ArrayList<>();
            list.add(imgPaths[index]);
            Intent intent = new Intent(mContext, BrowseImageActvity.class);
            intent.putStringArrayListExtra("drawImgList", list);
            intent.putExtra("position", 0);
            startActivity(intent);
        } else {
            // Recorded before the asynchronous permission, picker and upload steps, which all
            // finish later.
            clickedImgIndex = index;
            getCameraPermissions();
        }
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        // Dispatches on the response type. The plan response fills the goal text; any other
        // successful response (the report submit) finishes the activity.
        if (response instanceof SalesManReportPlanResponse) {
            SalesManReportPlanResponse planResponse = (SalesManReportPlanResponse) response;
            // A null or empty plan shows the placeholder "暂无".
            if (planResponse.getData() != null && !planResponse.getData().equals("")) {
                currentGoalText.setText(planResponse.getData());
            } else {
                currentGoalText.setText("暂无");
            }
        } else {
            finish();
        }
    }

    @Override
    protected void initView() {
        // Whether this extra is present decides read-only view versus new report.
        reportInfo = (SalesManReportInfoResponse.DataBean) getIntent().getSerializableExtra("dataBean");
        etDoneContent = findViewById(R.id.et_month_task);
        etSummary = findViewById(R.id.et_month_summary);
        etRemark = findViewById(R.id.et_remark);
        etPlanContent = findViewById(R.id.et_next_month_task);
        diagnosisImg1 = findViewById(R.id.iv_diagnosis_img1);
        diagnosisImg2 = findViewById(R.id.iv_diagnosis_img2);
        img1Label = findViewById(R.id.tv_img1);
        img2Label = findViewById(R.id.tv_img2);
        diagnosisImg1Delete = findViewById(R.id.iv_diagnosis_img1_delete);
        diagnosisImg2Delete = findViewById(R.id.iv_diagnosis_img2_delete);
        findViewById(R.id.tv_week_commit).setOnClickListener(this);
        findViewById(R.id.iv_diagnosis_img1).setOnClickListener(this);
        findViewById(R.id.iv_diagnosis_img2).setOnClickListener(this);
        diagnosisImg2Delete.setOnClickListener(this);
        diagnosisImg1Delete.setOnClickListener(this);
        currentGoalText = findViewById(R.id.tv_plan);
        // Both entries start as null, which the empty checks treat as no image.
        imgPaths = new String[2];
        if (reportInfo != null) {
            // 查看已有报告时只读
            disableEditing(etDoneContent);
            disableEditing(etSummary);
            disableEditing(etRemark);
            disableEditing(etPlanContent);
            // Disabled image views deliver no clicks, so read-only mode neither picks nor previews
            // images.
            diagnosisImg1.setEnabled(false);
            diagnosisImg2.setEnabled(false);
            etDoneContent.setText(reportInfo.getDoneContent());
            etSummary.setText(reportInfo.getSummary());
            etPlanContent.setText(reportInfo.getPlanContent());
            currentGoalText.setText(reportInfo.getCurrentGoal());
            etRemark.setText(reportInfo.getRemark());
            etRemark.setText(reportInfo.getRemark());
            findViewById(R.id.tv_week_commit).setVisibility(View.GONE);
            // Loads at most the first two comma-separated URLs. "a,b" fills both views, "a" fills
            // only the first, and later entries are ignored. imgPaths stays empty in this mode.
            if (reportInfo.getImg() != null && !TextUtils.isEmpty(reportInfo.getImg())) {
                String[] imgs = reportInfo.getImg().split(",");
                if (imgs.length > 1) {
                    MedicineUtils.loadImageWithPlaceholder(diagnosisImg1, imgs[0]);
                    MedicineUtils.loadImageWithPlaceholder(diagnosisImg2, imgs[1]);
                } else {
                    MedicineUtils.loadImageWithPlaceholder(diagnosisImg1, imgs[0]);
                }
            }
        } else {
            // New report: fetch the current weekly plan to show in the goal text.
            HttpParams params = new HttpParams();
            params.put("token", StoragePaths.authToken);
            params.put("reportType", "WEEK");
            getDataFromServer(
                    "https://server.example:8443/api/repere/report/plan",
                    params,
                    SalesManReportPlanResponse.class,
                    true,
                    null
            );
        }
    }

    /**
     * Removes focus from the field, so it cannot be typed into while its text stays displayed.
     */
    private void disableEditing(EditText v) {
        v.setFocusable(false);
        v.setFocusableInTouchMode(false);
    }

    /**
     * 获取相机、读写权限
     */
    private void getCameraPermissions() {
        // The helper is built once and reused. The two static StoragePaths strings are written
        // only on this first call, just before construction.
        if (permissionHelper == null) {
            StoragePaths.cachedAccount = "使用相机、相册功能：";
            StoragePaths.cachedName = "为了您能够使用App中的开方时上传症状图片、上传您的真实头像、分享，以及使用拍照开方功能";
            permissionHelper = new PermissionHelper(this);
        }
        // Only a grant continues to the chooser. A denial does nothing, so the slot stays empty.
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
     * 选择照片弹框
     */
    private void showChoosePicDialog() {
        List<String> items = new ArrayList<>();
        items.add("拍照");
        items.add("相册");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 opens the camera and 1 opens the gallery. Both use single selection
                // with no crop and no built-in compression, because the Compressor compresses
                // later, and both use request code 188.
                switch (position) {
                    case 0://点击了拍照
                        //打开照相机
                        PictureSelector.create(SalesManWriteWeekReportActivity.this)
                                .openCamera(PictureMimeType.ofImage())
                                .loadImageEngine(ImageEngineFactory.createEngine())
                                .selectionMode(PictureConfig.SINGLE)
                                .previewImage(false)
                                .previewVideo(false)
                                .enablePreviewAudio(false)
                                .isCamera(false)
                                .enableCrop(false)
                                .compress(false)
                                .selectionMedia(selectedMedia)
                                .previewEggs(false)
                                .minimumCompressSize(100)
                                .forResult(188);
                        break;
                    case 1://点击了相册
                        PictureSelector.create(SalesManWriteWeekReportActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .loadImageEngine(ImageEngineFactory.createEngine())
                                .imageSpanCount(4)
                                .selectionMode(PictureConfig.SINGLE)
                                .previewImage(false)
                                .previewVideo(false)
                                .enablePreviewAudio(false)
                                .isCamera(false)
                                .isZoomAnim(true)
                                .enableCrop(false)
                                .compress(false)
                                .withAspectRatio(1, 1)
                                .hideBottomControls(true)
                                .freeStyleCropEnabled(false)
                                .circleDimmedLayer(false)
                                .showCropFrame(true)
                                .showCropGrid(false)
                                .openClickSound(false)
                                .selectionMedia(selectedMedia)
                                .forResult(188);
                        break;
                }
            }
        }, items);
    }

    /**
     * 显示选择对话框
     */
    private SelectDialog showDialog(SelectDialog.OnItemSelectListener listener, List<String> items) {
        // The dialog is shown only while the activity is not finishing, but it is returned either
        // way.
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle,
                listener, items);
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Matches the forResult(188) used by both picker paths.
            case 188:
                if (resultCode == RESULT_OK) {
                    String imgPath = "";
                    selectedMedia = PictureSelector.obtainMultipleResult(data);

                    // Only the first selected item is used. An empty result uploads nothing.
                    if (selectedMedia.size() > 0) {
                        try {
                            // From Android Q on, the path may be a content URI. The DATA column is
                            // queried for a file path, and the raw path is kept when the cursor is
                            // null or has no row.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                Uri uri = Uri.parse(selectedMedia.get(0).getPath());
                                Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                                imgPath = selectedMedia.get(0).getPath();
                                if (cursor != null && cursor.moveToFirst()) {
                                    imgPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                }
                                uploadFile("https://server.example:8443/api/file/upload", new Compressor(mContext).compressToFile(new File(imgPath)));
                            } else {
                                uploadFile("https://server.example:8443/api/file/upload", new Compressor(mContext)
                                        .compressToFile(new File(selectedMedia.get(0).getPath())));
                            }
                        } catch (IOException e) {
                            // A failed compression is logged and told. Nothing is uploaded and the
                            // slot stays empty.
                            e.printStackTrace();
                            ToastUtils2.showToast("图片处理失败，请重新选择");
                        }
                    }
                }
                break;
            // A result with this request code re-checks the permissions and opens the chooser only
            // if they are now held.
            case 7534:
                if (permissionHelper.hasPermissions(mContext, cameraPermissions)) {
                    showChoosePicDialog();
                }
                break;
        }
    }

    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse o) {
        // Empty upload data leaves the slot and its views untouched. Otherwise the view, delete
        // button and label are shown for clickedImgIndex before the URL is stored.
        if (!TextUtils.isEmpty(o.getData())) {
            switch (clickedImgIndex) {
                case 0:
                    MedicineUtils.loadImageWithPlaceholder(diagnosisImg1, o.getData());
                    diagnosisImg1Delete.setVisibility(View.VISIBLE);
                    img1Label.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    MedicineUtils.loadImageWithPlaceholder(diagnosisImg2, o.getData());
                    diagnosisImg2Delete.setVisibility(View.VISIBLE);
                    img2Label.setVisibility(View.VISIBLE);
                    break;
            }
            imgPaths[clickedImgIndex] = o.getData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the system result to the helper so its grant or denial callback runs.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
