/*
 * Asks the server for the latest version and shows its release notes. When a download URL comes
 * back, the update button is wired to: ask for storage permissions through PermissionHelper,
 * download the APK while a progress dialog shows, then hand the file to the system installer.
 * Permission results are forwarded to the helper, and a denial closes the activity. progressDialog
 * is shared by the download callbacks: onBefore creates it, downloadProgress updates it, and
 * success or error dismisses it.
 */
package com.misarel.android.view.mine;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.GetVersionResponse;
import com.misarel.android.config.constant.JsonCallback;
import com.misarel.android.utils.Logger;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.BaseRequest;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class UpdateActivity extends BaseActivity {

    private TextView versionCodeText;
    private String downloadUrl;
    private TextView contentText;
    private Button updateButton;
    private ProgressDialog progressDialog;
    /**
     * Created lazily both in initView and in checkPermissionAndDownload.
     * onRequestPermissionsResult uses it without a null check and relies on initView having
     * created it.
     */
    protected PermissionHelper permissionHelper;
    private static String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Uses the downloadUrl set by the version query. The file is saved under the fixed name
     * "flower.apk" in externalAppDirPath.
     */
    private void downloadApk() {

        String filePath =StoragePaths.externalAppDirPath;

        BaseRequest request = OkGo.get(downloadUrl);
        // Read and write timeouts are 60 seconds each (1000 × 60 ms).
        request.readTimeOut(1000 * 60);
        request.writeTimeOut(1000 * 60);

        request.execute(new FileCallback(filePath, "flower.apk") {
            @Override
            public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                progressDialog.setMax(100);
                // The multiplication is done in long before dividing, so small fractions don't
                // truncate to 0. For example, 2,500,000 of 10,000,000 bytes gives 250,000,000 /
                // 10,000,000 = 25.
                progressDialog.setProgress((int) (currentSize * 100L / totalSize));
            }

            @Override
            public void onError(Call call, Response response, Exception e) {

                super.onError(call, response, e);
                Logger.debugTagged( "wwwwwww",e.toString());
                ToastUtils2.showToast( "下载最新app失败");
                // The dialog is dismissed only if it exists and is showing, since the error may
                // come before onBefore has created it.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }


            @Override
            public void onBefore(BaseRequest request) {
                // Runs before the request starts, so the bar is visible from the first progress
                // callback.
                showProgressDialog();
            }

            @Override
            public void onSuccess(File data, Call call, Response response) {
                // A null file skips the installer and only closes the dialog.
                if (data != null) {

                    Intent intent = new Intent();
                    Uri contentUri;

                    //适配Android7.0
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                        contentUri = FileProvider.getUriForFile(mContext, "com.misarel.android.provider", data);
                        intent.setAction("android.intent.action.INSTALL_PACKAGE");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        contentUri = Uri.fromFile(data);
                        intent.setAction("android.intent.action.VIEW");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    // The APK MIME type makes the system route the intent to the package
                    // installer.
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    mContext.startActivity(intent);
                    dismissProgressDialog();
                } else {
                    dismissProgressDialog();
                }

            }
        });
    }


    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }

    /**
     * Denial finishes the activity. Grant goes straight to the download.
     */
    protected void checkPermissionAndDownload() {
        if (permissionHelper == null) permissionHelper = new PermissionHelper(mContext);

        permissionHelper.requestPermissions("获取读写权限用于安装最新的应用",
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public void doAfterGrand(String... permission) {
                        downloadApk();
                    }

                    @Override
                    public void doAfterDenied(String... permission) {
                        finish();
                    }
                }, storagePermissions);
    }


    public void showProgressDialog() {

        // A new dialog is created on each call, replacing the previous reference.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // 设置水平进度条
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        progressDialog.show();
    }

    @Override
    protected void initView() {
        versionCodeText= (TextView) findViewById(R.id.tv_new_code);
        contentText = (TextView) findViewById(R.id.tv_content);
        updateButton = (Button) findViewById(R.id.btn_update);

        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(mContext);
        }
        // 查询版本号
        BaseRequest request = OkGo.post("https://api.clinic.example:8443/api/doctor/version");
        request.params("version", "androidVersion");
        request.params("versionNum", 332);
        request.execute(new JsonCallback<GetVersionResponse>() {
            @Override
            public void onSuccess(GetVersionResponse getVersionResponse, Call call, Response response) {


                // With a null response or null data, nothing is shown and the button stays without
                // a listener.
                if (getVersionResponse != null && getVersionResponse.getData() != null) {

                    GetVersionResponse.DataBean data = getVersionResponse.getData();
                    try {
                        data.isUpgrade();
                        // downloadUrl is assigned before the content is read, so a failure while
                        // setting the text leaves the URL in place.
                        downloadUrl = data.getUrl();
                        String content = data.getContent();
                        // Literal "<br/>" tags are removed rather than turned into line breaks.
                        contentText.setText(content.replaceAll("<br/>", ""));
                    } catch (Exception e) {

                    }

                    // Without a URL, the button has no listener and tapping it does nothing.
                    if (!TextUtils.isEmpty(downloadUrl)){
                        updateButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                checkPermissionAndDownload();
                            }
                        });
                    }


                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding lets the helper run the grant or deny callback registered in
        // checkPermissionAndDownload.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_update, R.string.title_about_me);
    }

}
