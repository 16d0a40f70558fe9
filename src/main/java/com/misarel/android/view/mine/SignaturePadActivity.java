/*
 * Lets the user draw a signature, saves it as a PNG in the external files directory and uploads it
 * through the base class's uploadImgFile. A non-empty upload response is handed back to the
 * calling screen as the "imgPath" extra, and the activity then finishes. Storage permission is
 * asked for during view setup. A refusal only shows a toast, so saving can still be tried later.
 * setLayout locks the screen to landscape before the layout is inflated.
 */
package com.misarel.android.view.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseSpecialUploadFileActivity;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.widget.signaturePad.LinePathView;

import java.io.File;
import java.io.IOException;

public class SignaturePadActivity extends BaseSpecialUploadFileActivity implements View.OnClickListener {

    private LinePathView signaturePad;
    private TextView clearButton, commitButton;
    /**
     * Write and read are requested together. Request code 1 is the one handled in
     * onRequestPermissionsResult.
     */
    private static String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };


    /**
     * Only the write permission is checked. If it is already granted, nothing is requested, and
     * the read permission is not asked for on its own.
     */
    public static void requestStoragePermission(Activity activity) {//验证权限
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //申请WRITE_EXTERNAL_STORAGE权限
            ActivityCompat.requestPermissions(activity, storagePermissions,
                    1);
        }
    }


    @Override
    protected void initView() {
        // The request is asynchronous, so setup goes on at once. The answer arrives later in
        // onRequestPermissionsResult.
        requestStoragePermission(this);
        signaturePad = (LinePathView) findViewById(R.id.signature_pad);
        signaturePad.setBackColor(Color.WHITE);
        signaturePad.setPaintWidth(5);
        signaturePad.setPenColor(Color.BLACK);
        TextView tvSignatureTip = (TextView) findViewById(R.id.tv_signature_tip);

        // Html.fromHtml renders the second sentence smaller and grey below the main instruction.
        tvSignatureTip.setText(Html.fromHtml("请在横线上方手写您的名字。<font color='#666666'><small>(请用正楷书写，并确保文字清晰可辨。)</small></font>"));
        clearButton = (TextView) findViewById(R.id.tv_signature_clear);
        commitButton = (TextView) findViewById(R.id.tv_signature_commit);

        clearButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_signature_clear:
                signaturePad.clear();
                break;
            case R.id.tv_signature_commit:
                // Nothing is written until the user confirms. Cancelling only closes the dialog
                // and keeps the drawing.
                DialogUtils.showAlertDialog(mContext, "是否保存该签名", "确认", "取消", new DialogUtils.AlertListener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onCancel(AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(AlertDialog dialog) {
                        // getTouched is false when nothing has been drawn. That case shows the
                        // same failure toast and writes no file.
                        if (signaturePad.getTouched()) {
                            try {
                                // The mkdirs result is ignored. If the directory still can't be
                                // made, save throws the IOException caught below.
                                File dir = new File(StoragePaths.externalFilesDirPath);
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                                // The path is built by plain concatenation, so
                                // externalFilesDirPath must end with a separator. The same fixed
                                // file name is used on every commit.
                                signaturePad.save(StoragePaths.externalFilesDirPath + "qm.png", true, 10);//此处为保存在本地的路径
                                // The upload runs in the base class, and its result comes back
                                // through onUploadSuccess.
                                uploadImgFile(new File(StoragePaths.externalFilesDirPath + "qm.png"));
                            } catch (IOException e) {
                                e.printStackTrace();
                                ToastUtils2.showToast("签名图片保存失败");
                            }
                        } else {
                            ToastUtils2.showToast( "签名图片保存失败");
                        }

                        // The dialog is dismissed on every branch, including after a failed save.
                        dialog.dismiss();
                    }
                });

                break;

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty grantResults array means the request was interrupted. Only the first
                // entry, the write permission, is checked.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils2.showToast("无法保存签名图片");
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void setLayout() {

        // Orientation is set before setContentView so the layout is inflated in landscape from the
        // start.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_signaturepad);
    }

    @Override
    protected void onUploadSuccess(UpLoadPicResponse response) {
        // An empty response leaves the activity open with no result set. The launching intent is
        // reused, so its original extras go back together with "imgPath".
        if (!TextUtils.isEmpty(response.getData())) {
            Intent intent = getIntent();
            intent.putExtra("imgPath", response.getData());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
