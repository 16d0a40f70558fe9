/*
 * Collects the first page of a doctor's qualification form (head portrait, name, sex, age, birth
 * month and province/city) and keeps it as a DoctorInfRequest draft stored as JSON under the
 * preference key "qualification_inf". initView restores that draft. When the "updateInfFlag" extra
 * is true, it also overlays values from MainActivity.doctorInfo, and it then starts the area
 * download that builds the address picker. Sex changes, picker selections and successful head
 * uploads each change the shared doctorInf and write it back; onResume reloads it. The next button
 * checks the draft and forwards it to QualificationSecondActvity.
 */
package com.misarel.android.view.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseSpecialUploadFileActivity;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.request.DoctorInfRequest;
import com.misarel.android.common.okhttp.response.AddressResponseData;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.utils.DateUtils;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.ImageEngineFactory;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.SpanUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.widget.SelectDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import id.zelory.compressor.Compressor;
import okhttp3.Call;
import okhttp3.Response;

/**
 * Serves as its own radio-group and click listener. mContext, uploadImgFile, setLayoutView and the
 * permission helpers it calls come from BaseSpecialUploadFileActivity, whose hooks it overrides.
 */
public class QualificationFirstActivity extends BaseSpecialUploadFileActivity implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener {

    private ImageView headImage;
    private TextView addressText,birthdayText;
    private EditText nameEdit,ageEdit;
    private TimePickerView birthdayPicker;
    /**
     * The draft being edited. initView guarantees an instance. Listeners read this field each time
     * rather than holding the object, because onResume can replace it with a freshly parsed copy.
     */
    private DoctorInfRequest doctorInf;
    /**
     * Filled only by a successful area download. Index i of provinceNames and cityNames is built
     * from element i here, so picker indexes map straight back into this list.
     */
    private List<AddressResponseData> areaList;
    private List<String> provinceNames = new ArrayList<>();
    private List<List<String>> cityNames = new ArrayList<>();
    private OptionsPickerView addressPicker;
    /**
     * Taken from the launching intent and passed unchanged to the second page; it is null when the
     * extra is absent.
     */
    private String updateInfUrl;
    private PermissionHelper permissionHelper;
    /**
     * Both must be held before the chooser dialog is reopened after request code 7534 returns.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The latest PictureSelector result, also passed back to both selectors as their preselection.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();
    /**
     * Content Uri of the temp file the camera writes into. It is set only when that file was
     * created, and it is read when request code 1 returns.
     */
    private Uri photoUri;

    /**
     * Creates an empty .jpg in the app's external Pictures directory, named like
     * JPEG_<yyyyMMdd_HHmmss>_<random digits>.jpg, because createTempFile adds random digits after
     * the prefix. If getExternalFilesDir returns null, createTempFile falls back to the system
     * temp directory.
     */
    @SuppressLint("SimpleDateFormat")
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */);
        return image;
    }

    @Override
    protected void dispatchTakePictureIntent() {
        // Launches the system camera with request code 1, which onActivityResult matches.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            photoFile = createImageFile();
        } catch (IOException ex) {
            Toast.makeText(this, "创建图片文件失败", Toast.LENGTH_SHORT).show();

        }
        if (photoFile != null) {
            // The authority must match a FileProvider declared in the manifest, or getUriForFile
            // throws IllegalArgumentException.
            photoUri = FileProvider.getUriForFile(this,
                    "com.example.cameraapp.fileprovider",
                    photoFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        }
        // With no camera app installed, nothing starts and no message is shown.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, 1);
        }
    }

    @Override
    protected void initView() {
        // The picker is built first so the birthday field is tappable even before any draft is
        // restored.
        initBirthdayPicker();
        // An empty string means no draft has been saved yet.
        String inf = (String) PreferenceHelper.getPreference(mContext,"qualification_inf","");
        if(!TextUtils.isEmpty(inf))
            doctorInf = JsonUtils.fromJson(inf,DoctorInfRequest.class);
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        boolean flag = getIntent().getBooleanExtra("updateInfFlag",false);
        updateInfUrl = getIntent().getStringExtra("updateInfUrl");
        RadioGroup sexGroup ;
        headImage = findViewById(R.id.civ_head_portrait);
        addressText = findViewById(R.id.tv_qualification_address);
        birthdayText = findViewById(R.id.tv_qualification_birthday);
        nameEdit = findViewById(R.id.et_qualification_name);
        ageEdit = findViewById(R.id.et_qualification_birthday);
        sexGroup = findViewById(R.id.rg_qualification_sex);
        // A fresh draft starts as MALE. A stored draft with no sex is given MALE and saved back at
        // once.
        if(doctorInf == null){
            doctorInf = new DoctorInfRequest();
            doctorInf.setSex(Sex.MALE);
        }else {
            if (doctorInf.getHeadPath() != null && !"".equals(doctorInf.getHeadPath())) {
                MedicineUtils.loadImageWithPlaceholder(headImage,doctorInf.getHeadPath());
            }
            nameEdit.setText(doctorInf.getName());
            if(doctorInf.getSex() != null){
                if(doctorInf.getSex() == Sex.MALE){
                    sexGroup.check(R.id.rb_qualification_man);
                }else {
                    sexGroup.check(R.id.rb_qualification_woman);
                }
            }else {
                doctorInf.setSex(Sex.MALE);
                PreferenceHelper.putPreference(mContext,"qualification_inf", JsonUtils.toJson(doctorInf));
            }
            // A born value of zero or less counts as unset, leaving the birthday text untouched.
            if (doctorInf.getBorn() > 0L) {
                birthdayText.setText(DateUtils.formatMillis(doctorInf.getBorn(), DateUtils.yearMonthPattern));
            }
            if(doctorInf.getAge() != null){
                ageEdit.setText(doctorInf.getAge());
            }
            addressText.setText(doctorInf.getAddress());
        }
        // Listeners are attached only after the restore above, so those sexGroup.check calls do
        // not trigger onCheckedChanged or an extra save.
        sexGroup.setOnCheckedChangeListener(this);
        headImage.setOnClickListener(this);
        addressText.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
        findViewById(R.id.tv_qualification_next).setOnClickListener(this);
        // In update mode, the shared MainActivity.doctorInfo overrides the draft, but only for its
        // non-empty fields. The sexGroup.check calls here run after the listener is attached, so
        // they also fire onCheckedChanged, which saves. The name goes only into the EditText; it
        // reaches doctorInf on next or confirmed exit. The explicit save below persists the head,
        // permit and signature values.
        if(flag){
            if(MainActivity.doctorInfo != null){
                if(!TextUtils.isEmpty(MainActivity.doctorInfo.getHeadPath())){
                    MedicineUtils.loadImageWithPlaceholder(headImage,MainActivity.doctorInfo.getHeadPath());
                    doctorInf.setHeadPath(MainActivity.doctorInfo.getHeadPath());
                }
                nameEdit.setText(MainActivity.doctorInfo.getName());
                if(MainActivity.doctorInfo.getSex() != null){
                    doctorInf.setSex(MainActivity.doctorInfo.getSex());
                    if(Sex.FEMALE == MainActivity.doctorInfo.getSex()){
                        sexGroup.check(R.id.rb_qualification_woman);
                    }else {
                        sexGroup.check(R.id.rb_qualification_man);
                    }
                }
                if(!TextUtils.isEmpty(MainActivity.doctorInfo.getFrontWorkPermit())){
                    doctorInf.setFrontWorkPermit(MainActivity.doctorInfo.getFrontWorkPermit());
                }
                if(!TextUtils.isEmpty(MainActivity.doctorInfo.getReverceWorkPermit())){
                    doctorInf.setReverceWorkPermit(MainActivity.doctorInfo.getReverceWorkPermit());
                }
                if(!TextUtils.isEmpty(MainActivity.doctorInfo.getSignature())){
                    doctorInf.setSignature(MainActivity.doctorInfo.getSignature());
                }
                PreferenceHelper.putPreference(mContext,"qualification_inf", JsonUtils.toJson(doctorInf));
            }
        }
        // The download is asynchronous. addressPicker stays null until it succeeds, which is why
        // onClick checks it.
        loadAreaData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After request code 7534 returns, the chooser reopens only if both camera and storage
        // permissions are now held.
        if (requestCode == 7534) {
            if (permissionHelper.hasPermissions(mContext, permissions)) {
                showChoosePicDialog();
            }
        }else if(requestCode == 1 && resultCode == RESULT_OK){
            if(photoUri != null){
                try {
                    File compressedImageFile = new Compressor(mContext).compressToFile(SpanUtils.uriToFile(this,photoUri));
                    uploadImgFile(compressedImageFile);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils2.showToast("图片处理失败，请重新选择");
                }
            }
        }else if (resultCode == RESULT_OK) {
            //图片选择结果回调
            selectMedia = PictureSelector.obtainMultipleResult(data);
            // Any other request code that returns RESULT_OK is read as a PictureSelector result;
            // both selectors use 188, but the code is not compared here. Only the first item is
            // uploaded, and an empty list does nothing.
            if (selectMedia.size() > 0) {
                try {
                    // A cropped result is used directly as a file path. Otherwise, from Android Q
                    // on, the selected path is treated as a content Uri and resolved through the
                    // DATA column to a file path, falling back to the path itself when no row is
                    // found. On older versions it is used directly as a file path.
                    LocalMedia media = selectMedia.get(0);
                    if (media.isCut() && !TextUtils.isEmpty(media.getCutPath())) {
                        File compressedImageFile = new Compressor(mContext).compressToFile(new File(media.getCutPath()));
                        uploadImgFile(compressedImageFile);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Uri uri = Uri.parse(selectMedia.get(0).getPath());
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);

                        String img_path = selectMedia.get(0).getPath();
                        // When the query finds no row or the DATA value is null, img_path keeps
                        // the raw selected path.
                        if (actualimagecursor != null && actualimagecursor.moveToFirst()) {
                            int actual_image_column_index = actualimagecursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            String data_path = actualimagecursor
                                    .getString(actual_image_column_index);
                            if (data_path != null) {
                                img_path = data_path;
                            }
                        }

                        File file = new File(img_path);
                        File compressedImageFile = new Compressor(mContext).compressToFile(file);
                        uploadImgFile(compressedImageFile);
                    }else{
                        File compressedImageFile = new Compressor(mContext).compressToFile(new File(selectMedia.get(0).getPath()));
                        uploadImgFile(compressedImageFile);
                    }
                } catch (IOException e) {
                    // This branch catches only IOException, unlike the camera branch, which
                    // catches every Exception.
                    e.printStackTrace();
                    ToastUtils2.showToast("图片处理失败，请重新选择");
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // An id matching neither button leaves sex unchanged but still saves the draft.
        switch (id){
            case R.id.rb_qualification_man:
                doctorInf.setSex(Sex.MALE);
                break;
            case R.id.rb_qualification_woman:
                doctorInf.setSex(Sex.FEMALE);
                break;
        }
        PreferenceHelper.putPreference(mContext,"qualification_inf", JsonUtils.toJson(doctorInf));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Checks run in order: head, name, age, area. The first that fails shows its toast and
            // returns. The name is trimmed but the age text is not, and birthday and sex are not
            // checked.
            case R.id.tv_qualification_next:
                String name;
                if(TextUtils.isEmpty(doctorInf.getHeadPath())){
                    ToastUtils2.showToast("请选择头像");
                    return;
                }
                name = nameEdit.getText().toString().trim();
                if(TextUtils.isEmpty(name)){
                    ToastUtils2.showToast("姓名不能为空");
                    return;
                }else {
                    doctorInf.setName(name);
                }
                if(TextUtils.isEmpty(ageEdit.getText().toString())){
                    ToastUtils2.showToast("请输入年龄");
                    return;
                }else {
                    doctorInf.setAge(ageEdit.getText().toString());
                }
                if(TextUtils.isEmpty(doctorInf.getAreaNo())){
                    ToastUtils2.showToast("请选择省市区");
                    return;
                }
                Intent intent = new Intent(mContext,QualificationSecondActvity.class);
                // putExtra accepts the draft here only because DoctorInfRequest is Serializable or
                // Parcelable. Both extras may carry values the second page needs for submission.
                intent.putExtra("doctorInf",doctorInf);
                intent.putExtra("updateInfUrl",updateInfUrl);
                startActivity(intent);
                break;
            case R.id.civ_head_portrait:
                showChoosePicDialog();
                break;
            case R.id.tv_qualification_address:
                // Hides the soft keyboard so it does not cover the picker.
                KeyboardUtils.hideKeyboardFromView(nameEdit,mContext);
                if(addressPicker != null)
                    addressPicker.show();
                break;
            case R.id.tv_qualification_birthday:
                KeyboardUtils.hideKeyboardFromView(nameEdit,mContext);
                if(birthdayPicker != null)
                    birthdayPicker.show();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the exit confirmation instead of closing. The method returns false for every
        // key and never calls super.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
        }
        return false;
    }

    /**
     * 初始化生日选择控件
     */
    private void initBirthdayPicker(){
        Calendar selectedCalendar = Calendar.getInstance();
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        // Calendar months are zero-based and lenient, so (1900, 1, 0) is day 0 of February, which
        // rolls back to the last day of January of that year. The same applies to the initial
        // selection set below.
        startCalendar.set(1900, 1, 0);
        // The upper bound is today, so a future birth month cannot be picked.
        endCalendar.set(selectedCalendar.get(Calendar.YEAR), selectedCalendar.get(Calendar.MONTH),
                selectedCalendar.get(Calendar.DAY_OF_MONTH));
        selectedCalendar.set(1968, 1, 0);
        TimePickerView.Builder builder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The picked Date's millis go into born; only year and month are shown, matching
                // the type flags below.
                birthdayText.setText(DateUtils.formatWithPattern(date,DateUtils.yearMonthPattern));
                doctorInf.setBorn(date.getTime());
                PreferenceHelper.putPreference(mContext,"qualification_inf", JsonUtils.toJson(doctorInf));
            }
        });
        builder.setDate(selectedCalendar);
        builder.setRangDate(startCalendar, endCalendar);
        // The flags enable year and month columns only and hide day, hour, minute and second.
        builder.setType(new boolean[]{true, true, false, false, false, false});
        builder.setOutSideCancelable(false);
        birthdayPicker = builder.build();
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_qualification_first, R.string.title_qualification_first);
    }

    @Override
    protected void showChooseCameraDialog() {
        // Opens the camera through PictureSelector without cropping. The result arrives under
        // request code 188 and is handled by the generic branch of onActivityResult.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .loadImageEngine(ImageEngineFactory.createEngine())
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(false)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(false)
                .enableCrop(false)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .compress(false)
                .withAspectRatio(1, 1)
                .selectionMedia(selectMedia)
                .previewEggs(false)
                .minimumCompressSize(100)
                .isDragFrame(true)
                .cropWH(1000,800)
                .scaleEnabled(true)
                .forResult(188);
    }

    @Override
    protected void showChoosephotoDialog() {
        // Gallery picks go through a 1:1 crop, so their results normally take the cut-path branch
        // of onActivityResult.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(ImageEngineFactory.createEngine())
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(false)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(false)
                .isZoomAnim(true)
                .enableCrop(true)
                .compress(false)
                .withAspectRatio(1, 1)
                .hideBottomControls(true)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .selectionMedia(selectMedia)
                .isDragFrame(true)
                .cropWH(1000,800)
                .scaleEnabled(true)
                .forResult(188);
    }

    @Override
    protected void titleBackHandle() {
        confirmExit();
    }

    /**
     * The only place where typed name and age text is saved to the draft preference. On cancel,
     * the draft and the screen are left as they are.
     */
    private void confirmExit(){
        DialogUtils.showAlertDialog(mContext,"确认退出资料审核？","确认", "取消", new DialogUtils.AlertListener() {
            @Override
            public void onConfirm(AlertDialog dl) {
                dl.dismiss();
                doctorInf.setName(nameEdit.getText().toString().trim());
                doctorInf.setAge(ageEdit.getText().toString());
                doctorInf.setName(nameEdit.getText().toString().trim());
                PreferenceHelper.putPreference(mContext,"qualification_inf", JsonUtils.toJson(doctorInf));
                finish();
            }

            @Override
            public void onCancel(AlertDialog dl) {
                dl.dismiss();
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * 加载省市区数据
     */
    private void loadAreaData(){
        // Requested with NO_CACHE, so every visit downloads the list again. Only onSuccess is
        // overridden, so a failed request leaves the address field inert.
        com.lzy.okgo.request.BaseRequest request = OkGo.get("https://app.example:8443/area/areazone.json");
        request.cacheMode(CacheMode.NO_CACHE);
        request.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // A null parse result skips building the picker entirely.
                        areaList = JsonUtils.fromJsonArray(s,AddressResponseData.class);
                        if(areaList != null) {
                            List<String> cities;
                            for(int i=0; i < (areaList == null ? 0 : areaList.size()) ; i++) {
                                provinceNames.add(areaList.get(i).getName());
                                List<AddressResponseData.DistrictsBeanX> districtsBeanX = areaList.get(i).getDistricts();
                                cities = new ArrayList<>();
                                // A province with no districts gets an empty city list, keeping
                                // the two lists index-aligned.
                                for (int j=0; j < (districtsBeanX == null ? 0 : districtsBeanX.size()) ; j++) {
                                    cities.add(areaList.get(i).getDistricts().get(j).getName());
                                }
                                cityNames.add(cities);
                            }
                            showAddressPicker();
                        }
                    }
                });
    }

    /**
     * 选择地址
     */
    private void showAddressPicker(){
        OptionsPickerView.Builder addressBuilder;
        // Builds a two-level province/city picker; options3 is ignored.
        addressBuilder = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String address;
                try{
                    // The address is province name followed directly by city name, with no
                    // separator; for example, "A" and "B" give "AB". If the indexes don't resolve,
                    // for example a province with an empty city column, the selection is dropped
                    // and the draft is left unchanged.
                    address = areaList.get(options1).getName() + areaList.get(options1).getDistricts().get(options2).getName();
                }catch (Exception ignored){
                    return;
                }
                // The stored area number is the city's adcode, which onClick requires before
                // moving on.
                String mAreaNo = areaList.get(options1).getDistricts().get(options2).getAdcode();
                doctorInf.setAddress(address);
                doctorInf.setAreaNo(mAreaNo);
                addressText.setText(address);
                PreferenceHelper.putPreference(mContext,"qualification_inf", JsonUtils.toJson(doctorInf));
            }
        });
        addressBuilder.setTitleText("选择区域");
        addressBuilder.setCancelColor(R.color.black9);
        addressBuilder.setSubmitColor(R.color.colorPrimary);
        addressBuilder.setTitleColor(Color.BLACK);
        addressBuilder.setTextColorCenter(Color.BLACK);
        addressBuilder.setContentTextSize(20);
        addressBuilder.setOutSideCancelable(false);
        addressPicker = addressBuilder.build();
        // Data is attached after build; the lists are already complete when this runs.
        addressPicker.setPicker(provinceNames,cityNames);
    }

    private void showChoosePicDialog() {
        List<String> list = new ArrayList<>();
        list.add("拍照");
        list.add("相册");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 (camera) and position 1 (gallery) go through the inherited permission
                // checks, which continue the flow.
                switch (position) {
                    case 0:
                        checkCameraPermission(permissionHelper);
                        break;
                    case 1:
                        getWritePermissions(permissionHelper);
                        break;
                }
            }
        }, list);
    }
    /**
     * 显示一个自定义对话框
     *
     * @param listener 详见{@link SelectDialog.OnItemSelectListener}
     */
    private SelectDialog showDialog(SelectDialog.OnItemSelectListener listener, List<String> strings) {
        // The dialog is always created but shown only while the activity is not finishing. The
        // returned instance is not used by the caller.
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, strings);
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 100 is handled here. A grant of the first permission launches the camera
        // directly, while every other code goes to permissionHelper.
        if(requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dispatchTakePictureIntent();
            } else {
                Toast.makeText(this, "需要相机权限才能拍照", Toast.LENGTH_SHORT).show();
            }
        }else {
            permissionHelper.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    @Override
    protected void onUploadSuccess(UpLoadPicResponse response) {
        // An empty URL is ignored. Otherwise the URL becomes headPath, which the next button
        // requires, and is saved at once.
        String url = response.getData();
        if(!TextUtils.isEmpty(url)) {
            MedicineUtils.loadImageWithPlaceholder(headImage, url);
            doctorInf.setHeadPath(url);
            PreferenceHelper.putPreference(mContext,"qualification_inf", JsonUtils.toJson(doctorInf));
        }
    }

    /**
     * Reloads the draft and replaces the in-memory object on every resume. Only fields already
     * written to "qualification_inf" survive; unsaved name or age text is not written there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String inf = (String) PreferenceHelper.getPreference(mContext,"qualification_inf","");
        // When nothing is stored, the current object stays in place.
        if(!TextUtils.isEmpty(inf))
            doctorInf = JsonUtils.fromJson(inf,DoctorInfRequest.class);
    }

}
