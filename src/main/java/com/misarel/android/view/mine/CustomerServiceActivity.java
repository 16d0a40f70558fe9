/*
 * Shows two customer-service contacts: a fixed service line and the user's assistant, whose phone
 * number is fetched from the server when the screen opens. Either tap stores which number to use
 * in callType and then asks for the call-phone permission through PermissionHelper. Once
 * permission is granted, the dialer opens with that number.
 */
package com.misarel.android.view.mine;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.CustomerServiceResponse;
import com.misarel.android.utils.PermissionHelper;
import com.lzy.okgo.model.HttpParams;

/**
 * 客服助理
 */
public class CustomerServiceActivity extends BaseActivity {

    private TextView assistantText;
    private String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
    private PermissionHelper permissionHelper;
    /**
     * 0 for the fixed service line, 1 for the assistant; each click sets it just before the
     * permission request, and the grant callback reads it.
     */
    private int callType = 0;
    /**
     * Stays empty until a response carries a phone; while empty, a granted assistant call opens
     * nothing.
     */
    private String assistantPhone = "";

    private void requestCallPermission() {
        // The helper is created once and reused; the two shared StoragePaths strings are set just
        // before it is first created.
        if (permissionHelper == null) {
            StoragePaths.cachedAccount = "使用电话功能：";
            StoragePaths.cachedName = "为了医生更方便快捷的联系到我们，方便问题更好的处理；";
            permissionHelper = new PermissionHelper(this);
        }
        permissionHelper.request("获取打电话权限", new PermissionHelper.PermissionCallback() {
            @Override
            public void doAfterGrand(String... permission) {
                if (callType == 0) {
                    // ACTION_DIAL opens the dialer with the number filled in and leaves placing
                    // the call to the user.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + "4000000000");
                    intent.setData(data);
                    startActivity(intent);
                } else {
                    if (!TextUtils.isEmpty(assistantPhone)) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + assistantPhone);
                        intent.setData(data);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void doAfterDenied(String... permission) {
            }
        }, permissions);
    }


    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        // Other response types are ignored here.
        if (response instanceof CustomerServiceResponse) {
            try {
                CustomerServiceResponse customerServiceResponse = (CustomerServiceResponse) response;
                if (!TextUtils.isEmpty(customerServiceResponse.data.phone)) {
                    assistantText.setText("我的助理:" + customerServiceResponse.data.phone);
                    assistantPhone = customerServiceResponse.data.phone;
                } else {
                    assistantText.setText("我的助理:" + "无");
                }
                // The assistant row gets its click listener only after this response arrives, and
                // gets it even when no phone came back.
                findViewById(R.id.assistant).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callType = 1;
                        requestCallPermission();
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void initView() {
        assistantText = findViewById(R.id.assistant);
        findViewById(R.id.customer_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callType = 0;
                requestCallPermission();
            }
        });

        HttpParams params = new HttpParams();
        // The request has no parameters; its success reaches doGetDataSuccess above.
        getDataFromServer("https://api.service.example:8443/api/doctor/getSalesmanMessage", params, CustomerServiceResponse.class, true, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result to the helper, which runs the grant or deny callback.
        permissionHelper.handleResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_customer_service, R.string.title_service);
    }
}
