/*
 * Shows the signed-in doctor's profile and lets the doctor edit several fields and replace the
 * avatar. initView requests the profile; doGetDataSuccess caches it in doctorInfo and fills the
 * labels. Tapping a field opens an editor activity under a request code, and onActivityResult
 * writes the returned text into both the label and the cached doctorInfo. The avatar flow runs
 * from a two-item chooser through permission checks to a camera or gallery picker; the chosen
 * picture is compressed and passed to uploadImgFile, onUploadSuccess posts the returned path to
 * updateAvatar, and that reply sends the user back to MainActivity.
 */
package com.misarel.android.view.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseSpecialUploadFileActivity;
import com.misarel.android.common.myenum.DoctorStatus;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.DoctorInfResponse;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.utils.AuthUtils;
import com.misarel.android.utils.ImageEngineFactory;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.SpanUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.widget.SelectDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpParams;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyInformationActivity extends BaseSpecialUploadFileActivity implements View.OnClickListener {

    /**
     * Last profile received from the server, then updated locally by editor results; it stays null
     * until a myInfo reply with data arrives, which is why several paths check it.
     */
    private DoctorInfResponse.DataBean doctorInfo;
    /**
     * Holds the picker's last result and is passed back into both pickers as the preselection.
     */
    private List<LocalMedia> selectedPhotos = new ArrayList<>();
    private ImageView headImage;
    private TextView nameText;
    private TextView sexText;
    private TextView ageText;
    private TextView introText;
    private TextView skillText;
    private TextView organizationText;
    private TextView schoolText;
    private TextView phoneText;
    private TextView inviteCodeText;
    private PermissionHelper permissionHelper;
    /**
     * Checked together when returning with request code 7534, before the gallery is opened.
     */
    private String[] cameraPermissions = {
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Content URI the camera app writes the photo to; read back in onActivityResult under request
     * code 1.
     */
    private Uri cameraImageUri;

    /**
     * 手机号脱敏处理
     */
    private String maskPhone(String phone) {
        // Only 11-character numbers are masked; any other length is returned unchanged. The prefix
        // expression reduces to the first three characters, so "12345678901" becomes "123" +
        // "*****" + "901", keeping the length at 11.
        if (phone.length() != 11) {
            return phone;
        }
        String clean = phone.substring(0, phone.length() - phone.substring(3).length());
        return clean + "*****" + phone.substring(8);
    }

    /**
     * 如果字符串非空则设置文本
     */
    private void setTextIfNotEmpty(TextView textView, String value) {
        // Null or empty values leave the label's existing text in place instead of blanking it.
        if (!TextUtils.isEmpty(value)) {
            textView.setText(value);
        }
    }

    /**
     * 显示头像选择器
     */
    private void showAvatarChooser() {
        // Position 0 is the camera entry and position 1 the gallery entry; the order of these two
        // items must match the switch below.
        List<String> options = new ArrayList<>();
        options.add("拍照");
        options.add("相册");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                switch (position) {
                    case 0:
                        // Both cases go through permission checks defined in the base class, each
                        // given permissionHelper.
                        checkCameraPermission(permissionHelper);
                        break;
                    case 1:
                        getWritePermissions(permissionHelper);
                        break;
                }
            }
        }, options);
    }

    /**
     * 显示对话框
     */
    private SelectDialog showDialog(SelectDialog.OnItemSelectListener listener, List<String> items) {
        SelectDialog selectDialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, items);
        // If the activity is finishing, the dialog is built but not shown; it is returned either
        // way.
        if (!isFinishing()) {
            selectDialog.show();
        }
        return selectDialog;
    }

    private File createImageFile() throws IOException {
        // The name starts with JPEG_, then the local time in yyyyMMdd_HHmmss form and an
        // underscore; File.createTempFile adds a unique part and the ".jpg" suffix, so two shots
        // in the same second still get separate files. If getExternalFilesDir returns null,
        // createTempFile uses the system temp directory.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }

    @Override
    protected void dispatchTakePictureIntent() {
        // Uses the system image-capture intent; the result comes back to onActivityResult under
        // request code 1.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            photoFile = createImageFile();
        } catch (IOException ex) {
            // When the file cannot be created only a toast is shown; the intent below is still
            // launched without EXTRA_OUTPUT, and cameraImageUri keeps whatever value it had.
            Toast.makeText(this, "创建图片文件失败", Toast.LENGTH_SHORT).show();
        }

        if (photoFile != null) {
            // FileProvider turns the file into a content URI the camera app can write to; the
            // authority string has to match a provider declared for this app.
            cameraImageUri = FileProvider.getUriForFile(this,
                    "com.example.cameraapp.fileprovider",
                    photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        }

        // If no installed activity can handle image capture, nothing is launched and no message is
        // shown.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, 1);
        }
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        // A profile reply refreshes the screen; any other successful reply through this method is
        // taken as the avatar update and sends the user home.
        if (response instanceof DoctorInfResponse) {
            DoctorInfResponse infResponse = (DoctorInfResponse) response;
            // A reply without data keeps any earlier doctorInfo, so the labels are refilled from
            // the previous profile.
            if (infResponse.getData() != null) {
                doctorInfo = infResponse.getData();
            }
            if (doctorInfo != null) {
                // The avatar is loaded only for status common or revise; for any other status the
                // layout's default image stays.
                if (DoctorStatus.common == doctorInfo.getStatusX() ||
                        DoctorStatus.revise == doctorInfo.getStatusX()) {
                    String headPath = doctorInfo.getHeadPath();
                    if (!TextUtils.isEmpty(headPath)) {
                        MedicineUtils.loadAvatar(headImage, headPath);
                    }
                }
                // An empty name falls back to the phone number, shown unmasked.
                String name = doctorInfo.getName();
                if (!TextUtils.isEmpty(name)) {
                    nameText.setText(name);
                } else {
                    nameText.setText(doctorInfo.getPhone());
                }
                if (doctorInfo.getSex() != null) {
                    setTextIfNotEmpty(sexText, doctorInfo.getSex().getChName());
                } else {
                    // Passing "" writes nothing, so a missing sex leaves the layout's text in
                    // place.
                    setTextIfNotEmpty(sexText, "");
                }
                setTextIfNotEmpty(phoneText, maskPhone(doctorInfo.getPhone()));
                // String.valueOf never yields an empty string, so the age label is always written,
                // e.g. 0 shows as "0".
                setTextIfNotEmpty(ageText, String.valueOf(doctorInfo.getAge()));
                setTextIfNotEmpty(organizationText, doctorInfo.getHospital());
                setTextIfNotEmpty(introText, doctorInfo.getSimpleIntro());
                setTextIfNotEmpty(schoolText, doctorInfo.getGraduateSchool());
                setTextIfNotEmpty(skillText, doctorInfo.getDepartments());
                setTextIfNotEmpty(inviteCodeText, doctorInfo.getInviteCode());
            }
        } else {
            // Reached after updateAvatar succeeds: the user is told the avatar awaits review,
            // MainActivity is started with action 3, and this screen is closed.
            ToastUtils2.showToast("新头像已上传，等待审核");

            // 返回主页
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra("action", 3);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void initView() {
        headImage = (ImageView) findViewById(R.id.civ_head_portrait);
        nameText = (TextView) findViewById(R.id.tv_personal_name);
        sexText = (TextView) findViewById(R.id.tv_personal_sex);
        ageText = (TextView) findViewById(R.id.tv_personal_age);
        introText = (TextView) findViewById(R.id.tv_personal_introduce);
        skillText = (TextView) findViewById(R.id.tv_personal_skill);
        organizationText = (TextView) findViewById(R.id.tv_personal_organization);
        schoolText = (TextView) findViewById(R.id.tv_personal_school);
        phoneText = (TextView) findViewById(R.id.tv_personal_phone);
        inviteCodeText = (TextView) findViewById(R.id.tv_personal_invite_code);

        // Created once and then reused by every permission check on this screen.
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }

        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        // The reply is handled in the DoctorInfResponse branch of doGetDataSuccess; until it
        // arrives doctorInfo is null.
        getDataFromServer("https://app.clinic.example:8443/api/doctor/myInfo", params, DoctorInfResponse.class, true, null);

        // Sex, age, phone and invite code get no click listener and cannot be edited from this
        // screen.
        introText.setOnClickListener(this);
        skillText.setOnClickListener(this);
        organizationText.setOnClickListener(this);
        schoolText.setOnClickListener(this);
        findViewById(R.id.rl_personal_icon).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Base handling runs first, then the request code picks a branch: 101 to 104 come from
        // onClick, 188 from both picker dialogs, 1 from dispatchTakePictureIntent. A result other
        // than RESULT_OK does nothing in any of these branches.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 选择技能返回
            case 103:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // The edited value is stored only in the label and in doctorInfo; this
                        // method sends no request, so the change is not saved to the server from
                        // here.
                        String skills = data.getStringExtra("updateSkills");
                        skillText.setText(skills);
                        if (doctorInfo != null) {
                            doctorInfo.setDepartments(skills);
                        }
                    }
                }
                break;

            // 简介返回
            case 104:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String cardText = data.getStringExtra("inputInf");
                        introText.setText(cardText);
                        if (doctorInfo != null) {
                            doctorInfo.setSimpleIntro(cardText);
                        }
                    }
                }
                break;

            // 学历信息
            case 101:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // The local variable shadows the field of the same name, so the TextView
                        // has to be reached through this.
                        String schoolText = data.getStringExtra("inputInf");
                        this.schoolText.setText(schoolText);
                        if (doctorInfo != null) {
                            doctorInfo.setGraduateSchool(schoolText);
                        }
                    }
                }
                break;

            // 所属机构
            case 102:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String organizationText = data.getStringExtra("inputInf");
                        this.organizationText.setText(organizationText);
                        if (doctorInfo != null) {
                            doctorInfo.setHospital(organizationText);
                        }
                    }
                }
                break;

            // 相册
            case 188:
                if (resultCode == RESULT_OK) {
                    // Only the first picked item is used, since both pickers run in
                    // single-selection mode.
                    selectedPhotos = PictureSelector.obtainMultipleResult(data);
                    if (selectedPhotos.size() > 0) {
                        try {
                            // A cropped result with a crop path is compressed straight from that
                            // file; otherwise the picker's own path is used below.
                            if (selectedPhotos.get(0).isCut() && !TextUtils.isEmpty(selectedPhotos.get(0).getCutPath())) {
                                // A cropped result is a plain file path and is compressed directly.
                                File compressedFile = new Compressor(mContext).compressToFile(new File(selectedPhotos.get(0).getCutPath()));

                                uploadImgFile(compressedFile);
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // 查询selectedPhotos对应的path
                                String[] proj = {MediaStore.Images.Media.DATA};

                                // 获取选择照片的数据视图
                                Cursor cursor = managedQuery(Uri.parse(selectedPhotos.get(0).getPath()), proj, null, null, null);

                                // 从数据视图中获取已选择图片的路径
                                String path = selectedPhotos.get(0).getPath();
                                // On Android 10 and later the picked path is treated as a content
                                // URI and its MediaStore DATA column is read as a file path; when
                                // the cursor is null or has no row, the picker's raw path is used
                                // instead.
                                if (cursor != null && cursor.moveToFirst()) {
                                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                }

                                // The compressed copy is uploaded, not the picked original. An
                                // IOException from either branch uploads nothing and is told in a
                                // toast.
                                File compressedFile = new Compressor(mContext).compressToFile(new File(path));

                                uploadImgFile(compressedFile);
                            } else {
                                // Before Android 10 the picker's path is used directly as a file
                                // path.
                                File compressedFile = new Compressor(mContext).compressToFile(new File(selectedPhotos.get(0).getPath()));

                                uploadImgFile(compressedFile);
                            }
                        } catch (IOException e) {
                            // A compression failure in any branch uploads nothing and only asks
                            // the user to pick again.
                            e.printStackTrace();
                            ToastUtils2.showToast("图片处理失败，请重新选择");
                        }
                    }
                }
                break;

            // 拍照返回
            case 1:
                // Skipped when the capture was cancelled or no output URI was ever set.
                if (resultCode == RESULT_OK && cameraImageUri != null) {
                    try {
                        // 转换 URI 为 File
                        File imageFile = SpanUtils.uriToFile(this, cameraImageUri);

                        // 压缩处理
                        File compressedFile = new Compressor(mContext).compressToFile(imageFile);

                        uploadImgFile(compressedFile);
                    } catch (Exception e) {
                        // Any exception, including one from turning the URI into a file, is
                        // caught, so a failed photo only produces a toast.
                        e.printStackTrace();
                        ToastUtils2.showToast("图片处理失败，请重新选择");
                    }
                }
                break;

            case 7534:
                // Returning with this code re-checks both camera and storage permissions and opens
                // the gallery only if both are now granted; otherwise nothing happens.
                if (permissionHelper.hasPermissions(mContext, cameraPermissions)) {
                    showChoosephotoDialog();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Every click is dropped when AuthUtils.isBlocked reports true; it receives this activity
        // and a doctorInfo that may still be null.
        if (AuthUtils.isBlocked(doctorInfo, this)) {
            return;
        }

        // One intent is reused; each branch sets its target class and extras before launching with
        // its own request code.
        Intent intent = new Intent();
        switch (view.getId()) {
            // 点击头像
            case R.id.rl_personal_icon:
                if (doctorInfo != null) {
                    // Avatar changes are refused while the status is revise; any other status, or
                    // no profile loaded yet, opens the chooser.
                    if (DoctorStatus.revise == doctorInfo.getStatusX()) {
                        ToastUtils2.showToast("头像正在审核中，不可修改");
                    } else {
                        showAvatarChooser();
                    }
                } else {
                    showAvatarChooser();
                }
                break;

            // 学历
            case R.id.tv_personal_school:
                intent.setClass(mContext, InputInfActivity.class);
                // The title is sent as a string resource id, not as text.
                intent.putExtra("title", R.string.title_doctor_education);
                startActivityForResult(intent, 101);
                break;

            // 所属机构
            case R.id.tv_personal_organization:
                intent.setClass(mContext, InputInfActivity.class);
                intent.putExtra("title", R.string.title_doctor_company);
                startActivityForResult(intent, 102);
                break;

            // 技能
            case R.id.tv_personal_skill:
                intent.setClass(mContext, SkillsActivity.class);
                // The current value is passed only when known, so the editor starts empty before
                // the profile has loaded.
                if (doctorInfo != null && doctorInfo.getDepartments() != null) {
                    intent.putExtra("skills", doctorInfo.getDepartments());
                }
                startActivityForResult(intent, 103);
                break;

            // 简介
            case R.id.tv_personal_introduce:
                intent.setClass(mContext, FeedbackActivity.class);
                intent.putExtra("title", R.string.title_doctor_introduce);
                if (doctorInfo != null && doctorInfo.getSimpleIntro() != null) {
                    intent.putExtra("content", doctorInfo.getSimpleIntro());
                }
                startActivityForResult(intent, 104);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 100 is handled here, and only the first grant result is checked; every other
        // code is passed on to permissionHelper.
        if (requestCode == 100) {  // 相机权限请求码
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限已授予，启动拍照
                dispatchTakePictureIntent();
            } else {
                Toast.makeText(this, "需要相机权限才能拍照", Toast.LENGTH_SHORT).show();
            }
        } else {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void setLayout() {
        // Supplies the layout and the title string resource to the base class's setLayoutView.
        super.setLayoutView(R.layout.activity_my_information, R.string.title_my_information);
    }

    @Override
    protected void showChooseCameraDialog() {
        // Camera capture through the picker library with a 1:1 crop under a circular dimmed layer;
        // library compression is off because the result is compressed with Compressor in
        // onActivityResult. The result comes back under 188, the same code as the gallery, so both
        // share one handler.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .loadImageEngine(ImageEngineFactory.createEngine())
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(false)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(false)
                .enableCrop(true)//是否开启裁剪功能
                .circleDimmedLayer(true)//启用裁剪时，是否显示（圆形/矩形）蒙层
                .showCropFrame(false)//启用裁剪时显示裁剪框
                .showCropGrid(false)//启用裁剪时显示裁剪网格栏
                .compress(false)//是否开启压缩
                .withAspectRatio(1, 1)//启用裁剪时裁剪比例1 : 1
                .selectionMedia(selectedPhotos)
                .previewEggs(false) // 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .minimumCompressSize(100)
                .isDragFrame(true)
                .cropWH(1000, 800)
                .scaleEnabled(true)
                .forResult(188);
    }

    @Override
    protected void showChoosephotoDialog() {
        // Gallery variant with four columns per row, single selection, a fixed 1:1 crop and hidden
        // crop controls; like the camera variant it returns under 188 with library compression
        // turned off.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(ImageEngineFactory.createEngine())
                .imageSpanCount(4)//每行显示个数
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(false)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(false)
                .isZoomAnim(true)
                .enableCrop(true)//是否开启裁剪功能
                .compress(false)//是否开启压缩
                .withAspectRatio(1, 1)//启用裁剪时裁剪比例1 : 1
                .hideBottomControls(true)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(true)//启用裁剪时，是否显示（圆形/矩形）蒙层
                .showCropFrame(false)//启用裁剪时显示裁剪框
                .showCropGrid(false)//启用裁剪时显示裁剪网格栏
                .openClickSound(false)
                .selectionMedia(selectedPhotos)
                .isDragFrame(true)
                .cropWH(1000, 800)
                .scaleEnabled(true)
                .forResult(188);
    }

    @Override
    protected void onUploadSuccess(UpLoadPicResponse picResponse) {
        // An empty returned path sends nothing and leaves the old avatar in place; otherwise the
        // path is posted to updateAvatar, whose reply reaches the final branch of
        // doGetDataSuccess.
        if (!TextUtils.isEmpty(picResponse.getData())) {
            // 更新头像信息
            HttpParams httpParams = new HttpParams();
            httpParams.put("token", StoragePaths.authToken);
            httpParams.put("headPath", picResponse.getData());
            getDataFromServer("https://app.clinic.example:8443/api/doctor/updateAvatar", httpParams,
                BaseResponse.class, true, headImage);
        }
    }
}
