/*
 * Shows or edits a medication feedback record. The record holds a remission level picked from a
 * four-option dialog, free text, and images in a three-column grid. Intent extras pick the mode:
 * "type" "see" hides saving, "edit" prefills from extras, and "from" "user" starts read-only until
 * the button switches to editing. Picked images are compressed and uploaded one at a time, and
 * onUploadPicSuccess chains each next upload. picPaths holds real image paths plus the marker
 * tiles "添加" (add) and "示例" (example), which every method must skip or keep in place. Saving posts
 * to an update endpoint. doGetDataSuccess then finishes, or for source "details" fetches the
 * prescription detail and opens a preview screen.
 */
package com.misarel.android.view.home.consultation;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.ImageEngineFactory;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.BrowseImageActvity;
import com.misarel.android.view.home.online.OnlineAppointPreviewActivity;
import com.misarel.android.view.home.presentparty.PhotoInstanceActivity;
import com.misarel.android.view.home.presentparty.adapter.EditablePictureAdapter;
import com.misarel.android.view.home.special.ZfOnlineAppointPreviewActivity;
import com.misarel.android.widget.SelectDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import id.zelory.compressor.Compressor;

/**
 * 反馈表
 */
public class FeedbackFormworkActivity extends BaseUploadFileActivity implements View.OnClickListener {
    private TextView submitButton, remissionTypeText;
    private SelectDialog remissionDialog;
    private EditText  effectEditText;
    private RecyclerView picRecyclerView;
    EditablePictureAdapter picAdapter;
    /**
     * pageType comes from the "type" extra and source from the "from" extra. remissionLevel is the
     * server code of the chosen level, and recordNo identifies the record in every request.
     */
    private String pageType, source, remissionLevel, recordNo;
    private LinearLayout remissionTypeLayout;
    /**
     * Position in selectedMedia of the file now uploading. It is also the picPaths index where
     * that file's returned path is inserted, and it is reset to 0 before each pick.
     */
    private int uploadIndex;//多个文件上传索引
    /**
     * The same list object is handed to picAdapter, so every change to it must be followed by
     * notifyDataSetChanged.
     */
    List<String> picPaths = new ArrayList<>();
    /**
     * Replaced by the picker's result in onActivityResult and passed back to the picker as its
     * preselection.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    private String[] permissions = {//需要的权限
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private PermissionHelper permissionHelper;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_feedback_formwork, R.string.title_feedback_formwork);
    }

    @Override
    protected void initView() {
        effectEditText = findViewById(R.id.et_treatment_effect_explain);
        remissionTypeText = findViewById(R.id.tv_treatment_effect_type);
        submitButton = findViewById(R.id.tv_treatment_submission);
        picRecyclerView = findViewById(R.id.rcy_pic_wen);
        picAdapter = new EditablePictureAdapter(picPaths);
        picRecyclerView.setAdapter(picAdapter);
        picRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        picRecyclerView.setItemAnimator(new DefaultItemAnimator());
        remissionTypeLayout = findViewById(R.id.ll_tv_treatment_effect_type_show);

        submitButton.setOnClickListener(this);
        remissionTypeLayout.setOnClickListener(this);

        /**
         * 默认显示添加和示例
         */
        picPaths.add("添加");
        picPaths.add("示例");

        // Callers must pass "type": getStringExtra gives null when it is absent, and the equals
        // calls below would then throw.
        pageType = getIntent().getStringExtra("type");

        /**
         * 来源为用户时只读显示
         */
        if (getIntent().getStringExtra("from") != null) {
            source = getIntent().getStringExtra("from");
            // Read-only mode turns off focus on the text field, removes the remission picker's
            // click handler and labels the button 编辑. onClick uses that label to tell that the
            // next press means "start editing".
            if (source.equals("user")) {
                picAdapter.setReadOnly(true);
                effectEditText.setFocusableInTouchMode(false);
                effectEditText.setFocusable(false);
                remissionTypeLayout.setOnClickListener(null);
                submitButton.setText("编辑");
            }
        }

        // Any type other than "see" or "edit" also hides the save button.
        if (pageType.equals("see")) {
            submitButton.setVisibility(View.GONE);
        } else if (pageType.equals("edit")) {
            setToolBarTitle("用药反馈");
            submitButton.setVisibility(View.VISIBLE);
            remissionTypeText.setText(getIntent().getStringExtra("remissionCN"));
            remissionLevel = getIntent().getStringExtra("remission");
            effectEditText.setText(getIntent().getStringExtra("supplement"));
            recordNo = getIntent().getStringExtra("recordNo");

            if (getIntent().getStringExtra("supplementImg") != null) {

                if (getIntent().getStringExtra("supplementImg") != null && !getIntent().getStringExtra("supplementImg").equals("")) {
                    try {
                        if (picPaths != null && picPaths.size() > 0) {
                            picPaths.clear();
                        }
                        // The extra is a comma-separated list of paths. Example: "a.jpg,b.jpg"
                        // from a non-user source gives [a.jpg, b.jpg, 添加, 示例]. The add tile is
                        // left out when the split yields exactly 8 paths. For source "user" no
                        // markers are added, because pressing 编辑 adds them later.
                        String[] images = getIntent().getStringExtra("supplementImg").split(",");
                        picPaths.addAll(Arrays.asList(images));
                        if (!"user".equals(source)) {
                            if (picPaths.size() != 8) {
                                picPaths.add("添加");
                            }
                            picPaths.add("示例");
                        }
                    } catch (Exception e) {
                        picPaths.add(getIntent().getStringExtra("supplementImg"));
                    }
                    picAdapter.notifyDataSetChanged();

                } else {
                    // No stored images: in read-only user mode even the markers are dropped, so
                    // the grid starts empty.
                    if (submitButton.getText().toString().equals("编辑")) {
                        picPaths.clear();
                    }
                    picAdapter.notifyDataSetChanged();
                }

            } else {
                picAdapter.notifyDataSetChanged();
            }

        } else {
            submitButton.setVisibility(View.GONE);
        }
        showRemissionDialog();

        picAdapter.setListener(new EditablePictureAdapter.PictureActionListener() {
            @Override
            public void onImageClick(int position) {

                // The add tile first runs the verification check. It then enforces the cap of 10
                // entries, meaning eight images plus the two markers.
                if ("添加".equals(picPaths.get(position))) {
                    if (AuthUtils.needVerify(MainActivity.doctorInfo, FeedbackFormworkActivity.this))
                        return;
                    if (picPaths.size() == 10) {
                        ToastUtils2.show("最多支持八张图片");
                    } else {
                        getCameraPermissions();
                    }
                } else if ("示例".equals(picPaths.get(position))) {
                    Intent intent = new Intent(mContext, PhotoInstanceActivity.class);
                    startActivity(intent);
                } else {
                    // The browser gets a copy without markers. The tapped adapter position is
                    // passed unchanged.
                    ArrayList<String> imgList = new ArrayList<>();
                    imgList.addAll(picPaths);
                    imgList.remove("添加");
                    imgList.remove("示例");
                    Intent browseIntent = new Intent(mContext, BrowseImageActvity.class);
                    browseIntent.putStringArrayListExtra("drawImgList", imgList);
                    browseIntent.putExtra("position", position);
                    startActivity(browseIntent);
                }
            }

            @Override
            public void remove(int position) {
                // Removing an image can free room after the add tile was dropped at the cap. If no
                // add tile is left, one is inserted before the last entry so it stays ahead of the
                // example tile. Example: [p1..p8, 示例] minus p1 becomes [p2..p8, 添加, 示例].
                picPaths.remove(position);
                boolean isContain = false;
                for (String pic : picPaths) {
                    if(pic.equals("添加")){
                        isContain = true;
                    }

                }
                if(!isContain){
                    picPaths.add(picPaths.size() - 1, "添加");
                }
                picAdapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * 退出时提示
     */
    private void confirmExit() {
        // "see" pages and the "user" source close at once. Other sources must confirm first.
        if (pageType.equals("see")) {
            finish();
        } else {
            if ("user".equals(source)) {
                finish();
            } else {
                DialogUtils.showAlertDialog(mContext, "尚未保存，是否退出此次编辑？？", "确认", "取消", new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(AlertDialog dialog) {
                        // Confirming from source "details" does not finish here. It requests the
                        // prescription detail, and doGetDataSuccess opens the preview and then
                        // finishes.
                        if ("details".equals(source)) {
                            HttpParams httpParams = new HttpParams();
                            httpParams.put("token", StoragePaths.authToken);
                            httpParams.put("recordNo", recordNo);
                            getDataFromServer("https://server.example:8443/api/userPrescription/detail", httpParams, ClassicalOrderResponse.class, true, null);
                        } else {
                            finish();
                        }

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
    }

    /**
     * 权限处理
     */
    private void getCameraPermissions() {
        // The helper is created once, on first use, and the two StoragePaths texts are assigned
        // just before it is built. If permission is denied nothing happens, so the tap has no
        // visible effect.
        if (permissionHelper == null) {
            StoragePaths.cachedAccount = "使用相机、相册功能：";
            StoragePaths.cachedName = "为了您能够使用App中的开方时上传症状图片、上传您的真实头像、分享，以及使用拍照开方功能";
            permissionHelper = new PermissionHelper(FeedbackFormworkActivity.this);
        }
        permissionHelper.requestPermissions("获取相机、读写权限便于拍照和选择照片", new PermissionHelper.PermissionCallback() {
            @Override
            public void doAfterGrand(String... permission) {
                //has permission , do operation directly
                showChoosePicDialog();
            }

            @Override
            public void doAfterDenied(String... permission) {

            }
        }, permissions);
    }

    private void showChoosePicDialog() {
        List<String> texts = new ArrayList<>();
        texts.add("拍照");
        texts.add("相册");
        SelectDialog selectDialog = new SelectDialog((Activity) mContext, R.style.transparentFrameWindowStyle, new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Both choices reset uploadIndex so the new batch starts at the first selected
                // file.
                switch (i) {
                    case 0:
                        uploadIndex = 0;
                        // The camera path reuses selectedMedia as the preselection and does not
                        // clear it.
                        PictureSelector.create(FeedbackFormworkActivity.this).openCamera(PictureMimeType.ofImage()).loadImageEngine(ImageEngineFactory.getEngine())
                                .selectionMode(PictureConfig.SINGLE)
                                .previewImage(false)
                                .previewVideo(false)
                                .enablePreviewAudio(false) // 是否可播放音频
                                .isCamera(false)
                                .enableCrop(false)// 是否裁剪
                                .compress(false)// 是否压缩
                                .selectionMedia(selectedMedia)// 是否传入已选图片
                                .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                                .minimumCompressSize(100)// 小于100kb的图片不压缩
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        break;
                    case 1:
                        // The gallery path clears the earlier selection first. It allows 10 minus
                        // the current entry count. Example: two images plus two markers is 4
                        // entries, so 6 more may be picked, for 8 in total.
                        if (selectedMedia.size() > 0) {
                            selectedMedia.clear();
                        }
                        uploadIndex = 0;
                        int maxCount = 10 - picPaths.size();
                        PictureSelector.create(FeedbackFormworkActivity.this).openGallery(PictureMimeType.ofImage()).loadImageEngine(ImageEngineFactory.getEngine())
                                .imageSpanCount(4)// 每行显示个数
                                .maxSelectNum(maxCount)// 最大图片选择数量
                                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                                .previewImage(false)// 是否可预览图片
                                .previewVideo(false)// 是否可预览视频
                                .enablePreviewAudio(false) // 是否可播放音频
                                .isCamera(false)
                                .isZoomAnim(true)// 图片列表点击 缩放效果
                                .enableCrop(false)// 是否裁剪
                                .compress(false)// 是否压缩
                                .withAspectRatio(1, 1)// 裁剪比例
                                .hideBottomControls(true)// 是否显示uCrop工具栏
                                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                                .circleDimmedLayer(false)// 是否圆形裁剪
                                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                                .openClickSound(false)// 是否开启点击声音
                                .selectionMedia(selectedMedia)// 是否传入已选图片
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        break;
                }
            }
        }, texts);
        selectDialog.show();
    }


    /**
     * 上传图片成功
     */
    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse response) {
        // The response data is the stored path of the file just uploaded. It is inserted at
        // uploadIndex, so a batch keeps its order ahead of the existing images. Example: [p1, 添加,
        // 示例] with two new files becomes [n1, n2, p1, 添加, 示例]. At 10 entries the add tile is
        // removed.
        if (!TextUtils.isEmpty(response.getData()) && !TextUtils.isEmpty(response.getData())) {
            picPaths.add(uploadIndex, response.getData());
            if (picPaths.size() == 10) {
                picPaths.remove("添加");
            }
            uploadIndex++;
            // Once uploadIndex passes the last selected file, the batch is done and the grid
            // refreshes once. Otherwise the next file is compressed and uploaded, and its success
            // calls this method again.
            if (uploadIndex > selectedMedia.size() - 1) {
                picAdapter.notifyDataSetChanged();
            } else {
                try {
                    // From Android Q the picker path is parsed as a content Uri and looked up in
                    // the DATA column. If the query returns no row, the raw path is kept.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Uri localUri = Uri.parse(selectedMedia.get(uploadIndex).getPath());
                        Cursor actualimagecursor = managedQuery(localUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        String img_path = selectedMedia.get(uploadIndex).getPath();
                        if (actualimagecursor != null && actualimagecursor.moveToFirst()) {
                            img_path = actualimagecursor.getString(actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        }
                        File file = new File(img_path);

                        Compressor compressor = new Compressor(mContext);
                        File newFile = compressor.compressToFile(file);

                        uploadFile("https://server.example:8443/api/file/upload", newFile);
                    } else {
                        File file = new File(selectedMedia.get(uploadIndex).getPath());
                        Compressor compressor = new Compressor(mContext);
                        File newFile = compressor.compressToFile(file);

                        uploadFile("https://server.example:8443/api/file/upload", newFile);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Skip the file that could not be compressed and carry on with the rest.
                    selectedMedia.remove(uploadIndex);
                    // Stepping back and removing the path just inserted, then calling again with
                    // the same response, inserts that path again at the same spot. The chain then
                    // goes on with the file that moved into the removed file's slot.
                    uploadIndex--;
                    picPaths.remove(uploadIndex);
                    onUploadPicSuccess(response);
                }
            }

        }
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        // Two kinds of response arrive here. The detail request returns ClassicalOrderResponse,
        // and the save request returns any other type.
        if (response instanceof ClassicalOrderResponse) {
            ClassicalOrderResponse classicalOrderData = (ClassicalOrderResponse) response;

            ClassicalOrderResponse.DataBean dataBean = classicalOrderData.getData();

            if (dataBean != null) {
                String isClassicalType = dataBean.getIsClassics();

                // isClassics "s" opens ZfOnlineAppointPreviewActivity, and any other value opens
                // OnlineAppointPreviewActivity. Both receive the data bean. Both add "change"
                // unless payStatus is "completepay".
                if ("s".equals(isClassicalType)) {
                    Intent intent = new Intent(mContext, ZfOnlineAppointPreviewActivity.class);
                    intent.putExtra("dataBean", dataBean);
                    if (!"completepay".equals(dataBean.getPayStatus())) {
                        intent.putExtra("change", "change");
                    }
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(mContext, OnlineAppointPreviewActivity.class);
                    intent.putExtra("dataBean", dataBean);
                    if (!"completepay".equals(dataBean.getPayStatus())) {
                        intent.putExtra("change", "change");
                    }
                    startActivity(intent);
                    finish();
                }
            }
        } else {
            // After a save, source "details" reloads the detail so the flow ends on the preview.
            // Other sources simply finish, and a null response does nothing.
            if (response != null) {
                if ("details".equals(source)) {
                    HttpParams httpParams = new HttpParams();
                    httpParams.put("token", StoragePaths.authToken);
                    httpParams.put("recordNo", recordNo);
                    getDataFromServer("https://server.example:8443/api/userPrescription/detail", httpParams, ClassicalOrderResponse.class, true, null);
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            // Only the first selected file is uploaded here. onUploadPicSuccess uploads the rest
            // in order using uploadIndex. If the first file fails to compress, a toast is shown
            // and none of the batch is uploaded.
            selectedMedia = PictureSelector.obtainMultipleResult(data);
            if (selectedMedia.size() > 0) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Uri localUri = Uri.parse(selectedMedia.get(0).getPath());
                        Cursor actualimagecursor = managedQuery(localUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        String img_path = selectedMedia.get(0).getPath();
                        if (actualimagecursor != null && actualimagecursor.moveToFirst()) {
                            img_path = actualimagecursor.getString(actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        }
                        File file = new File(img_path);

                        Compressor compressor = new Compressor(mContext);
                        File newFile = compressor.compressToFile(file);

                        uploadFile("https://server.example:8443/api/file/upload", newFile);
                    } else {
                        File file = new File(selectedMedia.get(0).getPath());
                        Compressor compressor = new Compressor(mContext);
                        File newFile = compressor.compressToFile(file);

                        uploadFile("https://server.example:8443/api/file/upload", newFile);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils2.showToast("图片处理失败，请重新选择");
                }
            }
        }
    }

    /**
     * 缓解程度选择框
     */
    private void showRemissionDialog() {
        // The dialog is built once from initView and is only shown from onClick. The label order
        // here must match the switch below, which maps index 0 to 3 to the server codes.
        final List<String> remissionTypes = new ArrayList<>(5);
        remissionTypes.add("未缓解");
        remissionTypes.add("轻微缓解");
        remissionTypes.add("基本缓解");
        remissionTypes.add("彻底缓解");
        remissionDialog = new SelectDialog((Activity) mContext, R.style.transparentFrameWindowStyle, new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                remissionTypeText.setText(remissionTypes.get(i));
                switch (i) {
                    case 0:
                        remissionLevel = "NO_REMISSION";
                        break;
                    case 1:
                        remissionLevel = "SLIGHT";
                        break;
                    case 2:
                        remissionLevel = "BASIC";
                        break;
                    case 3:
                        remissionLevel = "ENTIRELY";
                        break;
                    default:
                        // Any index other than 0 to 3 is treated as the highest level.
                        remissionLevel = "ENTIRELY";
                        break;
                }
            }
        }, remissionTypes);
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.ll_tv_treatment_effect_type_show) {
            if (remissionDialog != null) {
                remissionDialog.show();
            }
        } else if (resId == R.id.tv_treatment_submission) {
            // The 编辑 label means read-only mode. The markers are removed and then added again at
            // the end so they cannot appear twice. Editing is turned on and the button becomes 保存,
            // so the next press saves.
            if (submitButton.getText().toString().equals("编辑")) {
                picPaths.remove("添加");
                picPaths.remove("示例");
                picPaths.add("添加");
                picAdapter.setReadOnly(false);
                picPaths.add("示例");
                picAdapter.notifyDataSetChanged();
                submitButton.setText("保存");
                effectEditText.setFocusable(true);
                effectEditText.setFocusableInTouchMode(true);
                remissionTypeLayout.setOnClickListener(this);
            } else {
                // Saving joins the real paths with commas and skips the markers, then cuts the
                // trailing comma. Example: [a, b, 添加, 示例] gives "a,b", and a list with no images
                // gives an empty string.
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < picPaths.size(); i++) {
                    if (!"添加".equals(picPaths.get(i)) && !"示例".equals(picPaths.get(i))) {
                        sb.append(picPaths.get(i) + ",");
                    }
                }

                String imgLists = sb.length() - 1 < 0 ? "" : sb.substring(0, sb.length() - 1).toString();

                HttpParams httpParams = new HttpParams();
                httpParams.put("token", StoragePaths.authToken);
                httpParams.put("recordNo", recordNo);
                httpParams.put("supplement", effectEditText.getText().toString().trim());
                httpParams.put("supplementImg", imgLists);
                httpParams.put("catabatic", remissionLevel);
                getDataFromServer("https://server.example:8443/api/returnVisit/update", httpParams, BaseResponse.class, true, null);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the same exit rule as the toolbar back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // permissionHelper is only set after getCameraPermissions has run. Forwarding the result
        // lets it call the grant or deny callback.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void titleBackHandle() {
        // Toolbar back uses the same confirmation rule as the hardware back key.
        confirmExit();
    }
}
