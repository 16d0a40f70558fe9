/*
 * Offers two ways to start a prescription without an appointment: typing patient details opens
 * WritePatientInfActivity and closes this screen, while the scan entry only shows a "not yet open"
 * toast. onActivityResult handles the return from the permission flow (request 7534) by opening
 * the QR scanner with request code 0. It treats other successful results as scan output and routes
 * them to either the web-login screen or the prescription screen.
 */
package com.misarel.android.view.home;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.utils.PermissionHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.begin.ScanQRCodeLoginActivity;
import com.xys.libzxing.zxing.activity.CaptureActivity;

public class NotAppointmentActivity extends BaseActivity implements View.OnClickListener {
    private PermissionHelper permissionHelper;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_not_appointment, R.string.title_not_appointment);
    }

    @Override
    protected void initView() {
        findViewById(R.id.rl_not_appoint_scan).setOnClickListener(this);
        findViewById(R.id.rl_not_appoint_input).setOnClickListener(this);
    }
    /**
     * Forwards permission results only when a helper has been set; otherwise they are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the camera permission again on return, and starts the scanner only if it was
        // granted.
        if (requestCode == 7534) {//权限申请回调进入的
            if (permissionHelper != null && permissionHelper.hasPermission(mContext, Manifest.permission.CAMERA))
            {//扫描二维码
                Intent intent = new Intent(mContext, CaptureActivity.class);
                startActivityForResult(intent, 0);}
        } else if (resultCode == RESULT_OK) {
            // Any RESULT_OK return other than request 7534 lands here and needs data with extras.
            // A scanned web-login link opens the login authorisation; any other text prescribes.
            Bundle bundle = data.getExtras();
            String scanned = bundle.getString("result");
            if (scanned != null && scanned.startsWith("http") && scanned.toLowerCase().contains("login")) {
                startActivity(new Intent(mContext, ScanQRCodeLoginActivity.class).putExtra("requestUrl", scanned));
                return;
            }
            //产生虚假的患者信息实例
            PatientInfEntity patient = new PatientInfEntity("13800000000", "张三", Sex.MALE,
                    "ad1504256124884", "saoyisao",24);
            Intent intent = new Intent(mContext, OpenPrescriptionActivity.class);
            intent.putExtra("patientInf", patient);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_not_appoint_input:
                startActivity(new Intent(mContext, WritePatientInfActivity.class));
                // Finishing after launching the input screen means that going back from it skips
                // this screen.
                finish();
                break;
            case R.id.rl_not_appoint_scan:
                ToastUtils2.show("暂未开放此功能");
                break;
            default:
                break;
        }
    }
}
