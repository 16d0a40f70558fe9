/*
 * Shows the invite QR code for one invited doctor passed in the "DataBean" extra and saves it to
 * external storage on a long press. initView sets the doctor name and requests the QR content by
 * doctorNo. doGetDataSuccess either encodes the returned text as a QR bitmap, when it contains
 * "mini", or loads it as an image URL. A long press asks for confirmation and write permission. It
 * then copies the save layout's drawing cache into a file in a "qrimages" folder and broadcasts a
 * media scan so the file shows in the gallery.
 */
package com.misarel.android.view.extension;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.InvitedUserListResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PermissionHelper;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShowDoctorInviteUserActivity extends BaseActivity implements View.OnClickListener {

    private TextView doctorNameText;
    /**
     * Read from the intent in initView and dereferenced at once, so the "DataBean" extra must be
     * present.
     */
    private InvitedUserListResponse.DataBean.RowsBean invitedUser;
    private ImageView qrCodeImage;
    private String qrContent;
    private LinearLayout saveLayout;
    private PermissionHelper permissionHelper;//权限管理实例

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_show_doctor_invite_user, R.string.title_invite_member1);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        // Every success response is cast to BaseStringResponse. The only request this screen sends
        // is the QR content request, which asks for that type.
        qrContent = ((BaseStringResponse) response).getData();
        if (!TextUtils.isEmpty(qrContent)) {
            if(qrContent.contains("mini")) {
                // The bitmap is sized to the image view's current width and height.
                Bitmap bitmap = com.xys.libzxing.zxing.encoding.EncodingUtils.createQRCode(qrContent, qrCodeImage.getWidth(), qrCodeImage.getHeight(), null);
                qrCodeImage.setImageBitmap(bitmap);
            } else {
                MedicineUtils.loadImageNoMemory(qrCodeImage, qrContent);
            }
        }
    }

    @Override
    protected void initView() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(mContext);
        }
        invitedUser = (InvitedUserListResponse.DataBean.RowsBean) getIntent().getSerializableExtra("DataBean");
        doctorNameText = findViewById(R.id.tv_doctor_name);
        doctorNameText.setText("【" + invitedUser.getName() + "医生】");
        saveLayout = findViewById(R.id.ll_save);
        qrCodeImage = findViewById(R.id.iv_invite_patient_qrcode);
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("doctorNo", invitedUser.getDoctorNo());
        getDataFromServer(
                "https://server.example:8443/api/repere/qrContent",
                params,
                BaseStringResponse.class,
                true,
                null
        );
        // The long press covers the whole save layout, so the name and QR code are saved together.
        // Returning false leaves the event unconsumed.
        findViewById(R.id.ll_save).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSaveImageDialog();
                return false;
            }
        });
    }

    private void showSaveImageDialog() {
        DialogUtils.showConfirmDialog(
                mContext,
                "是否保存图片到相册？",
                "确认",
                "取消",
                new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(androidx.appcompat.app.AlertDialog dialog) {
                        // The dialog is dismissed only after a grant. On denial it stays open.
                        permissionHelper.requestPermissions("获取读写权限", new PermissionHelper.PermissionCallback() {
                            @Override
                            public void doAfterGrand(String... permission) {
                                saveLayoutAsImage();
                                dialog.dismiss();
                            }

                            @Override
                            public void doAfterDenied(String... permission) {
                            }
                        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }

                    @Override
                    public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {

                    }
                }
        );
    }

    // LinearLayout保存为图片
    public void saveLayoutAsImage() {
        // 打开图层缓存
        saveLayout.setDrawingCacheEnabled(true);
        // 获取缓存图像
        Bitmap cacheBitmap = Bitmap.createBitmap(saveLayout.getDrawingCache());
        // 保存图像
        saveBitmap(mContext, cacheBitmap);
        // 清除图层缓存
        saveLayout.setDrawingCacheEnabled(false);
    }

    /**
     * Creates one folder level under the external storage root if missing and names the file after
     * the current time in milliseconds. It returns the result of compress, or false on
     * IOException.
     */
    public boolean saveBitmap(Context context, Bitmap bitmap) {
        String SavePath =
                Environment.getExternalStorageDirectory().getAbsolutePath() +
                        File.separator +
                        "qrimages";
        File Folder = new File(SavePath);
        if (!Folder.exists()) {//如果该文件夹不存在，则进行创建
            Folder.mkdir();//创建文件夹
        }
        long dataTake = System.currentTimeMillis();
        String jpegName = dataTake + ".jpg";
        File file = new File(Folder, jpegName);
        // 保存图片
        try {
            FileOutputStream fos = new FileOutputStream(file);
            //压缩bitmap到输出流中
            boolean compress = bitmap.compress(Bitmap.CompressFormat.PNG, 60, fos);
            fos.flush();
            fos.close();

            // The scan broadcast is sent once the stream is closed, whether or not compress
            // reported success.
            Uri uri = Uri.fromFile(file);
            //通知图库更新
            Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(scannerIntent);
            if (compress) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
