/*
 * Confirms or cancels a login request that arrives as a URL in the requestUrl extra, with the
 * current session token appended before use. Confirming sends a GET and shows a loading dialog
 * until the call ends. A reply status of 1 reports success and closes the screen, 2 calls
 * goToLogin, and any other status shows the server message. Without a URL the screen closes at
 * once.
 */
package com.misarel.android.view.begin;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.LoadingDialog;
import com.misarel.android.utils.ToastUtils2;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 扫码授权登录界面
 */
public class ScanQRCodeLoginActivity extends BaseActivity implements View.OnClickListener {
    private TextView okButton;

    /**
     * The extra URL followed by &token= and the stored token, so the extra must already carry a
     * query string; for example ...?id=7 becomes ...?id=7&token= plus the token.
     */
    private String requestUrl;

    @Override
    protected void initView() {
        String data = getIntent().getStringExtra("requestUrl");
        if(!TextUtils.isEmpty(data)){
            requestUrl = data.concat("&token=").concat(StoragePaths.authToken);
        }else{
            // finish() does not end this method, so the buttons below are still wired.
            finish();
        }

        okButton = (TextView)findViewById(R.id.tv_scan_login_ok);
        okButton.setOnClickListener(this);
        findViewById(R.id.tv_scan_login_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_scan_login_ok:
                com.lzy.okgo.OkGo.get(requestUrl).execute(new com.lzy.okgo.callback.StringCallback() {
                    @Override
                    public void onBefore(com.lzy.okgo.request.BaseRequest request) {
                        super.onBefore(request);
                        LoadingDialog.showLoading(mContext);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        // onAfter closes the loading dialog that onBefore opened, whatever the
                        // outcome.
                        LoadingDialog.dismiss(mContext);
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // A non-empty body is parsed as BaseResponse; an empty body only shows a
                        // failure toast and keeps the screen open.
                        if(!TextUtils.isEmpty(s)){
                            BaseResponse baseResponse = JsonUtils.parseObject(s, BaseResponse.class);
                            //判断是否登录
                            switch (baseResponse.getStatus()) {
                                case 1:

                                    ToastUtils2.showToast("授权登录成功");
                                    finish();
                                    break;
                                case 2:
                                    goToLogin();
                                    break;
                                default:
                                    ToastUtils2.showToast(baseResponse.getMsg());
                                    break;
                            }
                        }else{
                            ToastUtils2.showToast("授权登录失败");
                        }
                    }
                });
                break;
            case R.id.tv_scan_login_cancel://取消登录
                // Cancelling just closes the screen without any request.
                finish();
                break;
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_scan_login, R.string.title_scan_login);
    }
}
