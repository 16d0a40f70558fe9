/*
 * Shows a poster with the doctor's name and a QR code, and saves a snapshot of that poster to the
 * device's picture folder. initView finds the views, then initData fills the name from the shared
 * MainActivity.doctorInfo and encodes the "shareUrl" extra into the QR image. The save button only
 * asks for write permission through the base class, and permission results are forwarded to
 * permissionHelper. The saving itself happens in showChoosephotoDialog, an override of a
 * base-class hook, which draws the poster layout into a bitmap, writes it as a PNG file and
 * registers it with the media store.
 */
package com.misarel.android.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.widget.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 膏方海报界面
 * */
public class GaofangActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created on first use in initData and reused afterwards; onRequestPermissionsResult forwards
     * to it, so it must exist before any permission result comes back.
     */
    private PermissionHelper permissionHelper;

    private TextView doctorNameView; //医生名称
    private ImageView qrCodeImage; //二维码图片
    private ImageView finishButton;
    private RelativeLayout posterLayout;
    private TextView saveButton; //保存海报

    /**
     * Depends on the views already looked up in initView, which calls it right after the
     * findViewById calls.
     */
    private void initData() {
        final Intent intent = new Intent();
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }

        //填值
        if (!TextUtils.isEmpty(StoragePaths.authToken) && MainActivity.doctorInfo != null) {
            // A non-empty name gets the doctor suffix appended, e.g. "Wang" becomes "Wang医生"; an
            // empty name falls back to the phone number.
            if (!TextUtils.isEmpty(MainActivity.doctorInfo.getName())) {
                doctorNameView.setText(MainActivity.doctorInfo.getName() + "医生");
            } else {
                doctorNameView.setText(MainActivity.doctorInfo.getPhone());
            }
        }
        // Encodes the "shareUrl" extra as a 300 by 300 pixel QR bitmap.
        qrCodeImage.setImageBitmap(com.xys.libzxing.zxing.encoding.EncodingUtils.createQRCode(getIntent().getStringExtra("shareUrl"), 300, 300));
    }

    private void bindClickListeners() {
        saveButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
    }


    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);


    }


    @Override
    protected void doGetErrorData(String error) {
        super.doGetErrorData(error);
        ToastUtils2.show(error);
    }

    @Override
    protected void initView() {
        // UI-------------------------------------------------------------------
        posterLayout = findViewById(R.id.nested_scroll_view);
        saveButton = findViewById(R.id.tv_save);
        doctorNameView = findViewById(R.id.tv_mine_doctor_name);
        CircleImageView headImage = findViewById(R.id.civ_mine_icon);
        qrCodeImage = findViewById(R.id.iv_code);
        finishButton = findViewById(R.id.iv_finish);

        initData();
        bindClickListeners();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_finish) {
            finish();
        }
        else if (viewId == R.id.tv_save) {
            // Only requests storage write permission with a title and an explanation; no file is
            // written here.
            getSaveFileWritePermissions(permissionHelper, "申请写入权限", "为了您更好的使用app中的部分开方");

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_gaofang);
    }

    /**
     * The bitmap matches the poster layout's current size, so the layout must already be measured;
     * Bitmap.createBitmap rejects a width or height of zero.
     */
    @Override
    protected void showChoosephotoDialog() {
        //按海报布局的大小创建bitmap
        Bitmap bmp = Bitmap.createBitmap(posterLayout.getWidth(), posterLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        //把当前得视图 绘制到bitmap中
        posterLayout.draw(canvas);

        String localPath ="";
        String sysName = android.os.Build.BRAND;
        //判断ROM
        if (sysName.equals("xiaomi") || sysName.equals("XIAOMI")) {
            localPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        } else if (sysName.equals("HUAWEI") || sysName.equals("HONOR")) {
            localPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        } else {
            localPath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
        }

        FileOutputStream outStream = null;
        File file=null;
        String localPath2 = null;
        try {
            // The file is always named "poster" in the chosen folder, so each save replaces the
            // previous one.
            file = new File(localPath, "poster");
            localPath2=file.toString();
            outStream = new FileOutputStream(localPath2);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils2.show("图片保存失败");
            return;
        } finally {
            try {

                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException io) {
                io.printStackTrace();
            }
        }
        // Adds the same bitmap to the media store with the file path as its title, then broadcasts
        // a scan request for the written file so gallery apps can list it.
        MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bmp, localPath2, null);
        Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intentBc.setData(uri);
        mContext.sendBroadcast(intentBc);
        ToastUtils2.show("图片已保存到相册");

    }



}
