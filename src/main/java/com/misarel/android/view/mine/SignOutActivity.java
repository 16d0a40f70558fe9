/*
 * Shows one account-deletion button that opens a confirmation dialog; one of its buttons calls
 * logoff, which posts the current token to the doctor logoff endpoint. A success response with
 * status 1 leads to goToLogin, while failures are shown as a toast with the server's message.
 */
package com.misarel.android.view.mine;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;

public class SignOutActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvSignOut;

    @Override
    protected void initView() {
        tvSignOut = findViewById(R.id.tv_sign_out);
        tvSignOut.setOnClickListener(this);
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_sign_out, R.string.title_sign_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sign_out://注销
                DialogUtils.showAlertDialog(mContext, "确定要注销该账号吗?", "取消", "确定", new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(AlertDialog dialog) {
                        dialog.dismiss();
                        logoff();
                    }

                    @Override
                    public void onDismiss() {

                    }
                });

                break;
        }
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E result) {
        super.doGetDataSuccess(result);
        BaseStringResponse response = (BaseStringResponse) result;
        if (response.getStatus() == 1) {
            goToLogin();
        }
    }

    @Override
    protected void doGetErrorData(String failedMsg) {
        super.doGetErrorData(failedMsg);
        ToastUtils2.showToast(failedMsg);
    }

    /**
     * The sign-out text view is passed along with the request, and the result arrives in
     * doGetDataSuccess or doGetErrorData.
     */
    private void logoff() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", StoragePaths.authToken);
        getDataFromServer("https://app.clinic-service.example:8443/api/doctor/logoff", httpParams, BaseStringResponse.class, true, tvSignOut);
    }
}
