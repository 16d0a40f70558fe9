/*
 * Lets the user build a text of medicine details from a photo sent for OCR, from voice recognition
 * or from the clipboard, then sends that text for analysis and hands the parsed result back to the
 * calling screen. The photo path runs from the photo button through the storage permission and a
 * camera/album picker to the picker result with request code 188 in onActivityResult. There the
 * image is compressed, uploaded to the OCR endpoint and shown in the clipping view. Each string
 * response is appended to the edit text, and the add button posts that text for analysis. A
 * non-empty analysis list is returned as JSON with result code 200, and the screen then closes
 * through a handler message.
 */
package com.misarel.android.view.user;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.FileFlashBaseResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.support.ImageFileUtil;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.ImageEngineFactory;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.widget.BitmapClippingView;
import com.misarel.android.widget.SelectDialog;
import com.misarel.android.widget.dialog.VoiceRecognizeDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import id.zelory.compressor.Compressor;

public class FileFlashRecognizeActivity extends BaseActivity implements View.OnClickListener {

    private BitmapClippingView clippingView;
    private TextView recognizePhotoButton;
    private EditText flashTextEdit;
    private TextView photoHintText;
    private TextView hintText;
    private Button recordButton;
    private TextView toolbarRightText;
    private TextView closeButton;
    private TextView addMedicineButton;

    private PermissionHelper permissionHelper;
    /**
     * Asked for together when the user opens the camera or album, since the picker both reads
     * existing images and writes captured ones.
     */
    private String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private String[] audioPermissions = {Manifest.permission.RECORD_AUDIO};
    /**
     * Replaced with the picker result in onActivityResult; only element 0 is ever read, matching
     * the single-selection and single-capture picker setup.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * Handler on the main thread. Message 1 finishes the activity and is sent only after
     * setResult, so the caller gets the result. The same handler runs the delayed clipboard check
     * from onResume. That check is posted as a Runnable, not as a message, so it never reaches
     * this callback.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                finish();
            }

            // Returning true marks every message as handled, including ones with other codes that
            // do nothing here.
            return true;
        }
    });
    private boolean voiceGranted;

    /**
     * Returns whatever voiceGranted holds when requestPermission returns. Only the callbacks below
     * write that flag, so the result depends on whether PermissionHelper calls them before
     * returning. StoragePaths.cachedAccount and cachedName are written only when this method
     * creates the shared helper. If getCameraPermissions created it first, the camera explanation
     * texts stay in place.
     */
    private boolean requestRecordPermission() {
        if (null == permissionHelper) {
            permissionHelper = new PermissionHelper(this);
            StoragePaths.cachedAccount = "使用麦克风功能：";
            StoragePaths.cachedName = "为了您能够发送语音消息、导师帮诊的指导意见以及记录语音到医案记录中";
        }
        permissionHelper.requestPermission("是否获取语音权限", new PermissionHelper.PermissionCallback() {
            @Override
            public void doAfterGrand(String... permission) {
                voiceGranted = true;
            }

            @Override
            public void doAfterDenied(String... permission) {
                voiceGranted = false;
            }
        }, audioPermissions);
        return voiceGranted;
    }

    /**
     * Holds the current text plus the latest recognition result; cleared by the close button and
     * rebuilt on every append.
     */
    private String recognizedText = "";
    /**
     * Created once in initData and reused for every recording session.
     */
    private VoiceRecognizeDialog recordDialog;

    private void bindListeners() {
        recognizePhotoButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        addMedicineButton.setOnClickListener(this);
        flashTextEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming means a field holding only spaces or line breaks counts as empty. The
                // close and add buttons then stay hidden, so no blank text is sent for analysis.
                if (!TextUtils.isEmpty(editable.toString().trim())) {
                    closeButton.setVisibility(View.VISIBLE);
                    addMedicineButton.setVisibility(View.VISIBLE);
                } else {
                    closeButton.setVisibility(View.GONE);
                    addMedicineButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shares the lazily created helper with requestRecordPermission; the explanation texts set
     * here apply only if this call creates it. On denial nothing happens and the picker is not
     * shown.
     */
    private void getCameraPermissions() {
        if (null == permissionHelper) {
            StoragePaths.cachedAccount = "使用相机、相册功能：";
            StoragePaths.cachedName = "为了您能够使用App中的开方时上传症状图片、上传您的真实头像、分享，以及使用拍照开方功能";
            permissionHelper = new PermissionHelper(this);
        }

        permissionHelper.requestPermission("获取相机、读写权限便于拍照和选择照片", new PermissionHelper.PermissionCallback() {
            @Override
            public void doAfterGrand(String... permission) {
                showChoosePicDialog();
            }

            @Override
            public void doAfterDenied(String... permission) {

            }
        }, storagePermissions);
    }

    /**
     * Colours fixed character ranges of the two tip strings; each range is start-inclusive and
     * end-exclusive. For example, 12..20 colours eight characters. setSpan throws
     * IndexOutOfBoundsException if a tip is shorter than the largest end used: 31 for the
     * handwriting tip and 51 for the paste tip.
     */
    private void initData() {
        SpannableStringBuilder spanText = new SpannableStringBuilder(StoragePaths.handwritingTip);
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.E80507)),
                12,
                20,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.E80507)),
                21,
                31,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        photoHintText.setText(spanText);

        SpannableStringBuilder spanText1 = new SpannableStringBuilder(StoragePaths.herbPasteTip);
        spanText1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shape_status_bg)),
                9,
                13,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.E80507)),
                23,
                33,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanText1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.E80507)),
                46,
                48,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanText1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.E80507)),
                49,
                51,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintText.setText(spanText1);

        // Lets a long recognized text scroll inside the edit field instead of growing the layout.
        flashTextEdit.setMovementMethod(ScrollingMovementMethod.getInstance());

        recordDialog = new VoiceRecognizeDialog(this);
    }

    private void showChoosePicDialog() {
        List<String> dialogItems = new ArrayList<>();
        dialogItems.add("拍照");
        dialogItems.add("相册");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens the camera and position 1 opens the album, in the order the two
                // items were added. Both use request code 188, which onActivityResult checks. The
                // picker's own compression is off because the result is compressed with Compressor
                // afterwards.
                switch (position) {
                    case 0:
                        PictureSelector.create(FileFlashRecognizeActivity.this)
                                .openCamera(PictureMimeType.ofImage())
                                .loadImageEngine(ImageEngineFactory.create())
                                .previewImage(false)// 是否可预览图片
                                .previewVideo(false)// 是否可预览视频
                                .enablePreviewAudio(false) // 是否可播放音频
                                .isCamera(true)// 是否显示拍照按钮
                                .enableCrop(true)// 是否裁剪
                                .compress(false)// 是否压缩
                                .showCropFrame(true)//是否显示裁剪圆内
                                .showCropGrid(false)//是否圆面内显示九宫格
                                .previewEggs(false)
                                .minimumCompressSize(100) // 小于100kb的图片不压缩
                                .freeStyleCropEnabled(true)//是否裁剪自由比例
                                .isDragFrame(true)//是否拖拽裁剪框
                                .scaleEnabled(true)//是否缩放
                                .withAspectRatio(1,1)//指定裁剪比例 仅适用于非自由比例裁剪
                                .forResult(188);
                        return;
                    case 1:
                        PictureSelector.create(FileFlashRecognizeActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .loadImageEngine(ImageEngineFactory.create())
                                .imageSpanCount(4)// 每行显示个数
                                .maxSelectNum(1)
                                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                                .previewImage(false)// 是否可预览图片
                                .previewVideo(false)// 是否可预览视频
                                .enablePreviewAudio(false) // 是否可播放音频
                                .isCamera(false)// 是否显示拍照按钮
                                .enableCrop(true)// 是否裁剪
                                .compress(false)// 是否压缩
                                .showCropFrame(true)//是否显示裁剪圆内
                                .showCropGrid(false)//是否圆面内显示九宫格
                                .previewEggs(false)
                                .minimumCompressSize(100) // 小于100kb的图片不压缩
                                .freeStyleCropEnabled(true)//是否裁剪自由比例
                                .isDragFrame(true)//是否拖拽裁剪框
                                .scaleEnabled(true)//是否缩放
                                .withAspectRatio(1,1)//指定裁剪比例 仅适用于非自由比例裁剪
                                .forResult(188);
                        return;
                    default:
                        break;
                }
            }
        }, dialogItems);
    }

    /**
     * The dialog is still built and returned when the activity is finishing; it is just not shown,
     * so no window is attached to a dying activity.
     */
    private SelectDialog showDialog(SelectDialog.OnItemSelectListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle,
                listener, names);
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof FileFlashBaseResponse) {
            FileFlashBaseResponse data = (FileFlashBaseResponse) response;
            // Only a non-empty analysis list ends the screen. A null or empty list keeps the user
            // here with a toast so the text can be edited and sent again.
            if (null != data && null != data.getData() && data.getData().size() > 0) {
                Intent intent = new Intent();
                intent.putExtra("medicineStr", JsonUtils.toJson(data.getData()));
                // The result code is 200 rather than RESULT_OK, so the caller must compare against
                // 200. The list travels as a JSON string under "medicineStr".
                setResult(200, intent);
                handler.sendEmptyMessage(1);
            } else {
                ToastUtils2.show("未识别到有效药材信息");
            }
        } else if (response instanceof BaseStringResponse) {
            BaseStringResponse data = (BaseStringResponse) response;
            if (null != data && !TextUtils.isEmpty(data.getData())) {
                // OCR text is appended to what is already in the field, so several photos and
                // voice inputs build up one text. setText also fires the TextWatcher.
                recognizedText = flashTextEdit.getText().toString() + data.getData();
                flashTextEdit.setText(recognizedText);
                closeButton.setVisibility(View.VISIBLE);
                addMedicineButton.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void doGetErrorData(String data) {
        super.doGetErrorData(data);
        ToastUtils2.show(data);
    }

    @Override
    protected void initView() {
        clippingView = (BitmapClippingView) findViewById(R.id.my_cavas);
        recognizePhotoButton = (TextView) findViewById(R.id.recognize_photo);
        flashTextEdit = (EditText) findViewById(R.id.recognize_flash_text_view);
        photoHintText = (TextView) findViewById(R.id.tv_photo_hint);
        hintText = (TextView) findViewById(R.id.tv_hint);
        recordButton = (Button) findViewById(R.id.recognize_record);
        toolbarRightText = (TextView) findViewById(R.id.tv_toolbar_right);
        closeButton = (TextView) findViewById(R.id.tv_close);
        addMedicineButton = (TextView) findViewById(R.id.tv_add_medicine);

        initData();
        bindListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 188 && resultCode == RESULT_OK) {
            final File[] photoCompressedFile = {null};
            final String[] picPath = {null};
            selectedMedia = PictureSelector.obtainMultipleResult(data);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    DialogUtils.showCropPreviewDialog(FileFlashRecognizeActivity.this, selectedMedia.get(0).getAndroidQToPath(), new DialogUtils.ConfirmDismissListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            try {
                                // An empty Android Q copy path falls back to resolving the media
                                // URI to a file path through the MediaStore DATA column.
                                if (!TextUtils.isEmpty(selectedMedia.get(0).getAndroidQToPath())) {
                                    photoCompressedFile[0] = new Compressor(mContext).compressToFile(new File(selectedMedia.get(0).getAndroidQToPath()));
                                } else {
                                    // Resolve the real file path through the media store
                                    Uri uri = Uri.parse(selectedMedia.get(0).getPath());
                                    String[] proj = {MediaStore.Images.Media.DATA};
                                    @SuppressWarnings("deprecation") Cursor actualImageCursor = managedQuery(uri, proj, null, null, null);
                                    int actualImageColumnIndex = actualImageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                    // moveToFirst reads the single row the URI points to; an empty
                                    // cursor makes the following getString throw, which the
                                    // surrounding catch turns into the retry toast.
                                    actualImageCursor.moveToFirst();
                                    picPath[0] = actualImageCursor.getString(actualImageColumnIndex);

                                    photoCompressedFile[0] = new Compressor(mContext).compressToFile(new File(picPath[0]));
                                }
                                // The preview dialog is closed only after compression succeeds; if
                                // compression throws, the dialog stays open and a toast asks for
                                // another image.
                                dialog.dismiss();

                                HttpParams params = new HttpParams();
                                params.put("token", StoragePaths.authToken);
                                params.put("file", photoCompressedFile[0]);
                                // The request declares BaseStringResponse, so the recognized text
                                // arrives in the second branch of doGetDataSuccess and is appended
                                // to the field.
                                getDataFromServer("https://server.example:8443/api/doctor/picture/ocr", params, BaseStringResponse.class, true, null);

                                // Shows the compressed image, not the original, so the preview
                                // matches what was uploaded.
                                clippingView.setBitmap(ImageFileUtil.loadBitmap(photoCompressedFile[0].getAbsolutePath()), 1, 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils2.showToast("图片处理失败，请重新选择");
                            }
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                } else {
                    // getCutPath is the picker's crop output; crop is enabled for both camera and
                    // album, so this path is expected to be set below Android Q.
                    photoCompressedFile[0] = new Compressor(mContext).compressToFile(new File(selectedMedia.get(0).getCutPath()));
                    HttpParams params = new HttpParams();
                    params.put("token", StoragePaths.authToken);
                    params.put("file", photoCompressedFile[0]);
                    getDataFromServer("https://server.example:8443/api/doctor/picture/ocr", params, BaseStringResponse.class, true, null);
                    clippingView.setBitmap(ImageFileUtil.loadBitmap(photoCompressedFile[0].getAbsolutePath()), 1, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils2.showToast("图片处理失败，请重新选择");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The photo button goes through the permission request; the picker dialog is opened
            // from the grant callback.
            case R.id.recognize_photo:
                getCameraPermissions();
                break;
            case R.id.recognize_record:
                // The dialog opens only if requestRecordPermission reports the permission as
                // granted at the moment it returns. Otherwise this click does nothing more.
                if (!requestRecordPermission()) {
                    return;
                }

                recordDialog.show();
                // Set on every open, which replaces the listener from the previous session on the
                // shared dialog.
                recordDialog.setResultListener(new VoiceRecognizeDialog.RecognizeResultListener() {
                    @Override
                    public void onRecognized(Dialog dialog, String result) {
                        // Voice results are appended the same way as OCR text. Visibility is then
                        // set from the trimmed text, so a blank result on an empty field keeps the
                        // buttons hidden.
                        recognizedText = flashTextEdit.getText().toString() + result;
                        flashTextEdit.setText(recognizedText);
                        dialog.dismiss();

                        boolean hasText = !TextUtils.isEmpty(recognizedText.trim());
                        closeButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
                        addMedicineButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
                    }
                });
                break;
            case R.id.tv_close:
                // Clears both the field and the accumulated text; if recognizedText were left
                // alone, the next OCR or voice result would not start from the cleared field.
                recognizedText = "";
                flashTextEdit.setText("");
                closeButton.setVisibility(View.GONE);
                addMedicineButton.setVisibility(View.GONE);
                break;
            case R.id.tv_add_medicine:
                // Sends the trimmed field text. The answer is parsed as FileFlashBaseResponse,
                // which leads to setResult and finish in doGetDataSuccess.
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("text", flashTextEdit.getText().toString().trim());
                getDataFromServer("https://server.example:8443/api/doctor/text/analysis", params, FileFlashBaseResponse.class, true, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Relies on permissionHelper having been created by one of the two request methods before
        // any permission result arrives.
        permissionHelper.handleResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Waits 500 ms after each resume before reading the clipboard. If it is not empty, the
        // user is offered a paste. Confirming replaces the field text rather than appending, then
        // clears the clipboard so the prompt does not come back on the next resume.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(getClipContent())) {
                    DialogUtils.showAlertDialog(mContext,
                            "系统识别到您有复制内容，是否粘贴？",
                            "确认",
                            "取消", new DialogUtils.AlertListener() {
                                @Override
                                public void onConfirm(AlertDialog dialog) {
                                    flashTextEdit.setText(getClipContent());
                                    clearClipboard();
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
        }, 500);
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_file_flash_recognizer, R.string.activity_file_flash);
    }

    @Override
    protected void titleBackHandle() {
        super.titleBackHandle();
        finish();
    }
}
