/*
 * Collects two ID card photos and agreement consent, then submits the uploaded photo URLs to the
 * server. Tapping either card slot records the side being filled in currentSide and asks for
 * camera and storage permissions. It then offers the camera or gallery through PictureSelector.
 * onActivityResult compresses the chosen image, uploads it and previews it, and onUploadPicSuccess
 * stores the returned URL in imageUrls at that side. A separate path shows a captcha image once
 * the account field holds 11 characters, shows an SMS-code field once 4 captcha characters are
 * typed, and runs a 60-second countdown on the code button. Every server reply lands in
 * doGetDataSuccess, which tells replies apart by response class.
 */
package com.misarel.android.view.mine.account;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.base.BaseUploadFileActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.GetVCodeResponse;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.ActivityTracker;
import com.misarel.android.utils.BitmapUtils;
import com.misarel.android.utils.ImageEngineFactory;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.WebActivity;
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
 * 这是验证页面
 * 1.身份证照片    正面    反填
 * 2.真实姓名
 * 3.身份证号码
 * 4.支付宝账号
 * 5.支付宝验证码
 * 6.图形验证码
 */
public class InformationActivity extends BaseUploadFileActivity implements View.OnClickListener {
    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_information, R.string.title_my_account_supplementary_information);
    }

    private ImageView frontCardView;
    private ImageView backCardView;


    /**
     * Created in initView and started only after a GetVCodeResponse arrives; cancelled in
     * onDestroy.
     */
    private CodeCountDownTimer codeTimer;
    /**
     * Created on the first photo request and reused by later requests and by the permission
     * re-check in onActivityResult.
     */
    private PermissionHelper permissionHelper;
    /**
     * All three must be granted before the photo chooser opens.
     */
    private String[] permissions = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private int currentSide;   //代表当前选择的是反面还是正面  0为正面  1为反面
    private String[] imageUrls = {"", ""}; // "" 表示尚未上传，下标0为正面，1为反面
    /**
     * Passed to the picker as the preselected items and replaced by each picker result; only its
     * first element is ever read.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();

    /**
     * Its background is highlighted only once both entries of imageUrls are filled.
     */
    private TextView applyButton;
    private TextView getCodeButton;

    private TextView protocolText;

    private TextView frontHint;
    private TextView backHint;
    private TextView idHint;
    private TextView bankHint;
    private TextView backHintAgain;
    private TextView frontHintAgain;
    private EditText nameEdit;
    private EditText accountEdit;
    private EditText idNumEdit;
    private EditText codeEdit;


    /**
     * Shows the captcha image; it is cleared whenever the account text is not 11 characters long.
     */
    private ImageView imgCodeView;
    private EditText imgCodeEdit;
    private LinearLayout imgCodeLayout;


    /**
     * 协议相关
     */
    private boolean agreed = false;
    private ImageView checkImage;
    private RelativeLayout agreeLayout;
    private RelativeLayout codeInputLayout;
    private TextView readHint;
    /**
     * Reused for every agreement link tap.
     */
    private Intent webIntent = new Intent();
    /** The doctor's upgrade state once the application is sent: "y", the account is upgraded ("z" would be under audit). */
    private String upgradeType = "y";
    /**
     * Binds views and wires click listeners and text watchers. It must run before any click or
     * network callback, since every handler reads these fields.
     */
    @Override
    protected void initView() {
        frontCardView = findViewById(R.id.id_card_zhen);
        backCardView = findViewById(R.id.id_card_fan);
        applyButton = findViewById(R.id.tv_apply);

        nameEdit = findViewById(R.id.id_name);
        idNumEdit = findViewById(R.id.id_num);
        LinearLayout getDataLayout = findViewById(R.id.ll_id_getData);

        frontHint = findViewById(R.id.zhen_hing); //正面hint
        backHint = findViewById(R.id.fan_hint);   //背面hint
        backHintAgain = findViewById(R.id.fan_hing_again);
        frontHintAgain = findViewById(R.id.zhen_hing_again);
        idHint = findViewById(R.id.hing1);
        bankHint = findViewById(R.id.hing2);

        accountEdit = findViewById(R.id.et_zfb_account);
        codeEdit = findViewById(R.id.et_code);
        getCodeButton = findViewById(R.id.tv_login_get_code);

        protocolText = findViewById(R.id.tv_protocol);
        //协议相关
        readHint = findViewById(R.id.tv_hint_read);
        checkImage = findViewById(R.id.iv_img);
        codeInputLayout = findViewById(R.id.rl_input_code);
        imgCodeLayout = findViewById(R.id.ll_show_img_code);
        imgCodeEdit = findViewById(R.id.et_login_img_code);
        imgCodeView = findViewById(R.id.iv_show_img);
        checkImage.setOnClickListener(this);
        readHint.setOnClickListener(this);
        agreeLayout = findViewById(R.id.rl_layout);
        agreeLayout.setOnClickListener(this);





        frontCardView.setOnClickListener(this);
        backCardView.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        backHintAgain.setOnClickListener(this);
        frontHintAgain.setOnClickListener(this);



        // Reads the doctor name from the static MainActivity.doctorInfo, which must already be set
        // when this screen opens.
        idHint.setText("上传"+ MainActivity.doctorInfo.getName()+"本人身份证照片");
        bankHint.setText("设置"+MainActivity.doctorInfo.getName()+"本人提现银行卡");
        // Turning off long-press removes the text selection menu, so nothing can be pasted into
        // the ID number through it.
        idNumEdit.setLongClickable(false);


        // 60 000 ms in total with 1 000 ms ticks, so the button counts down for about sixty
        // seconds.
        codeTimer = new CodeCountDownTimer(60 * 1000, 1000);
        String str = "《合作协议1》";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
        // The span runs from index 0 to 7, the full length of the seven-character string, so the
        // whole title is clickable.
        spannableStringBuilder.setSpan(new AgreementSpan(), 0, 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        protocolText.setText(spannableStringBuilder);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());


        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only a trimmed length of exactly 11 fetches a captcha. Any other length hides
                // the captcha row and clears its image and input, so typing back to 11 fetches a
                // fresh captcha.
                if (editable.toString().trim().length() == 11) {
                    imgCodeLayout.setVisibility(View.VISIBLE);
                    sendCaptcha();
                } else {
                    imgCodeLayout.setVisibility(View.GONE);
                    imgCodeView.setImageBitmap(null);
                    imgCodeEdit.setText("");
                }
            }
        });


        imgCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reveals the SMS code row only when exactly 4 trimmed characters are entered.
                if (editable.toString().trim().length() == 4) {
                    codeInputLayout.setVisibility(View.VISIBLE);
                } else {
                    codeInputLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Requests a captcha image for the current account text. The reply is a BaseStringResponse,
     * whose data doGetDataSuccess decodes as Base64 into imgCodeView.
     */
    private void sendCaptcha() {
        HttpParams params = new HttpParams();
        params.put("mobileNo", accountEdit.getText().toString().trim());
        getDataFromServer("https://app.medclinic.example:8443/api/msg/msgSend/captcha", params, BaseStringResponse.class, true, imgCodeView);
    }


    //两张身份证照片都上传后，提交按钮才可点击并高亮
    private void updateApplyButton() {
        // Submission does not rely on this method alone: the tv_apply branch of onClick repeats
        // both empty checks before sending.
        if ("".equals(imageUrls[0])) {
            applyButton.setBackgroundResource(R.drawable.shape_d8d8_btn_5);
            return;
        }
        if ("".equals(imageUrls[1])) {
            applyButton.setBackgroundResource(R.drawable.shape_d8d8_btn_5);
            return;
        }
        applyButton.setClickable(true);
        applyButton.setBackgroundResource(R.drawable.shape_login_btn);
    }


    /**
     * The helper and the two StoragePaths texts are set up only on the first call. Each call asks
     * for all three permissions and opens the chooser when they are granted; a denial does
     * nothing.
     */
    private void getCameraPermissions() {
        if (permissionHelper == null) {
            StoragePaths.cachedAccount = "使用相机、相册功能：";
            StoragePaths.cachedName = "为了您能够使用App中的开方时上传症状图片、上传您的真实头像、分享，以及使用拍照开方功能";
            permissionHelper = new PermissionHelper(InformationActivity.this);
        }
        permissionHelper.requestPermissions("获取相机、读写权限便于拍照和选择照片", new PermissionHelper.PermissionCallback() {
            @Override
            public void doAfterGrand(String... permission) {
                showChoosePicDialog();
            }

            @Override
            public void doAfterDenied(String... permission) {

            }
        }, permissions);
    }


    /**
     * Position 0 opens the camera and position 1 the gallery. Both use single-selection image mode
     * with the picker's own compression off, and both return to onActivityResult under request
     * code 188.
     */
    private void showChoosePicDialog() {

        List<String> list = new ArrayList<>();
        list.add("拍照");
        list.add("相册");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        PictureSelector.create(InformationActivity.this)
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
                                .previewEggs(false)
                                .minimumCompressSize(100)
                                .forResult(188);
                        break;
                    case 1:
                        PictureSelector.create(InformationActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .loadImageEngine(ImageEngineFactory.getEngine())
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
        }, list);


    }

    /**
     * Shows the dialog only while the activity is not finishing, so no window is shown for a
     * closing activity; the dialog is returned either way.
     */
    private SelectDialog showDialog(SelectDialog.OnItemSelectListener listener, List<String> data) {
        SelectDialog selectDialog = new SelectDialog(InformationActivity.this, R.style.transparentFrameWindowStyle, listener, data);
        if (!isFinishing()) {
            selectDialog.show();
        }
        return selectDialog;
    }

    /**
     * Drives the SMS button label. Each tick disables clicks and shows the whole seconds left: for
     * example, 45 300 ms remaining gives 45300 / 1000 = 45 and the label "45秒". On finish,
     * onFinish restores the label and re-enables the button that doGetDataSuccess disabled.
     */
    private class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            getCodeButton.setClickable(false);
            getCodeButton.setText((l / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            getCodeButton.setText("获取验证码");
            getCodeButton.setClickable(true);
            getCodeButton.setEnabled(true);

        }
    }


    @Override
    protected void onDestroy() {
        // Cancelling keeps pending ticks from updating the button after the activity is gone.
        super.onDestroy();
        if (codeTimer != null) {
            codeTimer.cancel();
        }
    }

    /**
     * Stores the returned URL in the slot chosen by currentSide when the reply arrives, so the
     * side must stay unchanged between picking and upload completion. An empty reply leaves the
     * slot unchanged.
     */
    @Override
    protected void onUploadPicSuccess(UpLoadPicResponse picResponse) {
        if (!TextUtils.isEmpty(picResponse.getData())) {
            imageUrls[currentSide] = picResponse.getData();
            updateApplyButton();
        }
    }

    /**
     * Dispatches by response class. A GetVCodeResponse means the SMS code was sent, so the button
     * is disabled and the countdown starts. A BaseStringResponse carries the Base64 captcha image.
     * Any other type comes from the tv_apply submission.
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {

        if (response instanceof GetVCodeResponse) {
            getCodeButton.setEnabled(false);
            codeTimer.start();
        } else if (response instanceof BaseStringResponse) {
            BaseStringResponse baseStringResponse = (BaseStringResponse) response;
            String base64 = baseStringResponse.getData();
            // A blank data string leaves the previous captcha image in place.
            if (!TextUtils.isEmpty(baseStringResponse.getData())) {
                imgCodeView.setImageBitmap(BitmapUtils.decodeBitmap(base64));
            }
        } else {
            ToastUtils2.showToast(mContext,"成功提交");
            // Updates the shared doctorInfo first so other screens see the new state. It then
            // opens the matching result screen and closes every tracked activity except
            // MainActivity and that screen.
            MainActivity.doctorInfo.setIsUpgradeReflect(upgradeType);
            if("y".equals(upgradeType)){
                startActivity(new Intent(mContext, ApplyOkActivity.class));
                ActivityTracker.getInstance().finishAllExcept(MainActivity.class, ApplyOkActivity.class);
            }else if("z".equals(upgradeType)){
                startActivity(new Intent(mContext, ApplyAuditActivity.class));
                ActivityTracker.getInstance().finishAllExcept(MainActivity.class, ApplyAuditActivity.class);
            }

        }

    }




    /**
     * Request 7534 re-checks the permissions on return and opens the chooser if all of them are
     * granted; request 188 handles a picker result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 7534:
                if (permissionHelper.hasPermissions(
                        InformationActivity.this, permissions)) {
                    showChoosePicDialog();
                }
                break;
            case 188:
                if (resultCode == RESULT_OK) {
                    // Replacing the list keeps this choice preselected the next time the picker
                    // opens.
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    if (selectedMedia.size() > 0) {
                        try {
                            //Android 10 及以上通过媒体库查询图片的真实路径
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // The picker path is parsed as a Uri and queried for the DATA
                                // column. If the cursor is null or empty, the picker path itself
                                // is used.
                                Uri selectedImage = Uri.parse(selectedMedia.get(0).getPath());
                                String[] filePathColumns = {MediaStore.Images.Media.DATA};
                                Cursor c = managedQuery(selectedImage, filePathColumns, null, null, null);
                                String imagePath = selectedMedia.get(0).getPath();
                                if (c != null && c.moveToFirst()) {
                                    imagePath = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                }
                                // Compressor writes a smaller copy of the image and that copy is
                                // uploaded, while the preview loads the original path into the
                                // view for currentSide.
                                uploadFile("https://app.medclinic.example:8443/api/file/upload", new Compressor(mContext).compressToFile(new File(imagePath)));
                                if (currentSide == 0) {
                                    ImageEngineFactory.getEngine().loadFolderImage(this, imagePath, frontCardView);
                                } else
                                    ImageEngineFactory.getEngine().loadFolderImage(this, imagePath, backCardView);
                            } else {
                                // Below Android 10, the picker path is used directly as a file
                                // path.
                                uploadFile("https://app.medclinic.example:8443/api/file/upload", new Compressor(mContext).compressToFile(new File(selectedMedia.get(0).getPath())));
                                ImageEngineFactory.getEngine().loadFolderImage(this, selectedMedia.get(0).getPath(), currentSide == 0 ? frontCardView : backCardView);

                            }
                        } catch (IOException e) {
                            // When compression fails, nothing is uploaded or previewed, so the
                            // slot keeps its previous URL.
                            e.printStackTrace();
                            ToastUtils2.showToast("图片处理失败，请重新选择");
                        }
                    }
                }
                break;
        }
    }

    /**
     * Each card image and its "again" hint set currentSide before asking for permissions, because
     * the upload callback reads that field later.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_card_zhen:
                currentSide = 0;
                getCameraPermissions();
                break;
            case R.id.id_card_fan:
                currentSide = 1;
                getCameraPermissions();
                break;
            case R.id.rl_layout:
            case R.id.iv_img:
            case R.id.tv_hint_read:
                //切换是否同意协议
                if (!agreed) {
                    agreed = true;
                    checkImage.setImageResource(R.mipmap.cb_selected_gray);
                } else {
                    agreed = false;
                    checkImage.setImageResource(R.drawable.null_round);
                }
                break;
            case R.id.tv_apply:
                // Checks run in order (agreement, front, back), and the first failure shows a
                // warning and stops.
                if (!agreed) {
                    ToastUtils2.showWarning("请阅读并勾选合作协议");
                    return;
                }
                if ("".equals(imageUrls[0])) {
                    ToastUtils2.showWarning("请上传身份证头像照");
                    return;
                }
                if ("".equals(imageUrls[1])) {
                    ToastUtils2.showWarning("请上传身份证国徽照");
                    return;
                }

                // Only the two image URLs are sent. The reply is parsed as a plain BaseResponse,
                // so it falls into the last branch of doGetDataSuccess.
                HttpParams httpParams = new HttpParams();
                httpParams.put("frontCard",imageUrls[0] );
                httpParams.put("reverceCard", imageUrls[1]);
                getDataFromServer(
                        "https://app.medclinic.example:8443/api/bank/add", httpParams, BaseResponse.class, true, null);
                break;
            case R.id.tv_login_get_code:
                //校验账号与图形验证码不为空
                String phone = accountEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils2.showWarning("支付宝账号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(imgCodeEdit.getText().toString().trim())) {
                    ToastUtils2.showWarning("请输入图片中的验证码");
                    return;
                }
                // The account, the "upgrade" type and the typed captcha are sent together. The
                // reply is parsed as GetVCodeResponse, which starts the countdown in
                // doGetDataSuccess.
                HttpParams params = new HttpParams();
                params.put("mobileNo", phone);
                params.put("type", "upgrade");
                params.put("imgCode", imgCodeEdit.getText().toString().trim());
                getDataFromServer("https://app.medclinic.example:8443/api/msg/msgSend/smsCode", params, GetVCodeResponse.class, true, getCodeButton);
                break;
            case R.id.iv_show_img:
                //刷新图形验证码
                sendCaptcha();
                break;
            case R.id.fan_hing_again:
                currentSide = 1;
                getCameraPermissions();
                break;
            case R.id.zhen_hing_again:
                currentSide = 0;
                getCameraPermissions();
                break;
        }
    }

    /**
     * Styles the agreement title in colorButton without an underline, and opens WebActivity with a
     * title and the payTreatyUrl address when tapped.
     */
    private class AgreementSpan extends ClickableSpan {


        @Override
        public void onClick(View view) {
            //跳转到合作协议页面
            webIntent.putExtra("title", "合作协议");
            // The same Intent object is reused, so these extras overwrite the ones from the
            // previous tap.
            webIntent.putExtra("url", ApiUrls.payTreatyUrl);
            webIntent.setClass(InformationActivity.this, WebActivity.class);
            startActivity(webIntent);

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.colorButton));
            ds.setUnderlineText(false);
        }
    }
}
