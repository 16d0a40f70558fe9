/*
 * Salesman settings screen. It shows and clears the app cache, shows the invite code from
 * MainActivity.doctorInfo, checks the server for a newer version, and opens contact, notification,
 * password and update screens. Logout posts the token, then at once clears the in-memory token and
 * the stored login preferences and restarts at the login screen on a cleared task. A RESULT_OK
 * from the password screen opens MainActivity with action 1.
 */
package com.misarel.android.view.extension;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.DoctorInfResponse;
import com.misarel.android.common.okhttp.response.GetVersionResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.config.constant.JsonCallback;
import com.misarel.android.utils.CacheUtil;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.begin.ForgetPwdActivity;
import com.misarel.android.view.begin.LoginActivity;
import com.misarel.android.view.mine.ContactUsActivity;
import com.misarel.android.view.mine.MsgNotifySetActivity;
import com.misarel.android.view.mine.UpdateActivity;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.model.HttpParams;

import okhttp3.Call;
import okhttp3.Response;

public class SalesmanSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to true only in the logout branch of onClick.
     */
    private boolean loging_out = false; // 是否是用户主动退出
    /**
     * Filled from the version check; a non-empty value marks a newer version.
     */
    private String updateUrl; // 更新app的路径

    private TextView cacheSizeText; //缓存
    private TextView logoutText; //退出
    private TextView contentText;//检查更新

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_salesman_setting, R.string.title_setting);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (!loging_out) {
            loging_out = false;
        }
    }

    @Override
    protected void initView() {
        cacheSizeText = findViewById(R.id.tv_setting_cache);
        cacheSizeText.setOnClickListener(this);
        TextView inviteCodeText = findViewById(R.id.tv_setting_invite_code);
        logoutText = findViewById(R.id.tv_setting_logout);
        contentText = findViewById(R.id.tv_content);
        logoutText.setOnClickListener(this);
        findViewById(R.id.tv_setting_contact_us).setOnClickListener(this);
        findViewById(R.id.tv_setting_message).setOnClickListener(this);
        findViewById(R.id.tv_setting_update_pwd).setOnClickListener(this);
        contentText.setOnClickListener(this);
        // 计算缓存大小
        try {
            // If measuring fails, "0KB" is shown, and a tap on this row then treats the cache as
            // already empty.
            String cacheSize = CacheUtil.getTotalCacheSize(mContext.getCacheDir());
            cacheSizeText.setText(cacheSize);
        } catch (Exception e) {
            cacheSizeText.setText("0KB");
            e.printStackTrace();
        }

        // The invite code stays unset when MainActivity.doctorInfo is null.
        DoctorInfResponse.DataBean dataBean = MainActivity.doctorInfo;
        if (dataBean != null) {
            inviteCodeText.setText(dataBean.getInviteCode());
        }

        // Version check. A non-empty url enables the update row with "有新版本"; an empty one disables
        // it with "已经是新版本". A null response or null data leaves the row as the layout set it.
        BaseRequest request = com.lzy.okgo.OkGo.post("https://server.example:8443/api/doctor/version");
        request.params("version", "androidVersion");

        request.execute(
                new JsonCallback<GetVersionResponse>() {
                    @Override
                    public void onSuccess(GetVersionResponse response, Call call, Response response2) {
                        if (response != null && response.getData() != null) {
                            GetVersionResponse.DataBean dataBean = response.getData();
                            try {
                                updateUrl = dataBean.getUrl();
                            } catch (Exception e) {
                            }
                            if (!TextUtils.isEmpty(updateUrl)) {
                                contentText.setText("有新版本");
                                contentText.setEnabled(true);
                            } else {
                                contentText.setText("已经是新版本");
                                contentText.setEnabled(false);
                            }
                        }
                    }
                }
        );

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. In this class only the password screen is started for a
        // result (code 100), so any OK result from it leads back to MainActivity.
        if (resultCode == RESULT_OK) {
            Intent toMain = new Intent(mContext, MainActivity.class);
            toMain.putExtra("action", 1);
            startActivity(toMain);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setting_cache: //缓存
                // Decides from the displayed text. Only the exact text "0KB" counts as empty.
                if ("0KB".equals(cacheSizeText.getText().toString().trim())) {
                    ToastUtils2.showToast("您的app缓存很干净，无需清理");
                } else {
                    CacheUtil.clearAllCache(mContext); // 清除缓存
                    ToastUtils2.showToast("清除成功");
                    cacheSizeText.setText("0KB"); // 设置缓存大小
                    // Besides the cache files, resets the stored "medicine_update_time" to 0 and
                    // the "medicine" entry to an empty string.
                    PreferenceHelper.putPreference(mContext, "medicine_update_time", 0L); // 将更新的时间设置为0
                    PreferenceHelper.putPreference(mContext, "medicine", ""); // 将中药列表设置为空字符串
                }
                break;
            case R.id.tv_setting_contact_us: //联系我们
                startActivity(new Intent(mContext, ContactUsActivity.class));
                break;
            case R.id.tv_setting_logout: //退出
                // The token goes into params before it is cleared, so the logout request still
                // carries it. Local state is then wiped without waiting for the reply.
                if (!TextUtils.isEmpty(StoragePaths.authToken)) {
                    loging_out = true;
                    HttpParams params = new HttpParams();
                    params.put("token", StoragePaths.authToken);
                    getDataFromServer("https://server.example:8443/api/doctor/logout", params, BaseResponse.class, true, logoutText);
                    StoragePaths.authToken = "";
                    StoragePaths.pendingText = "";
                    PreferenceHelper.putPreference(mContext, "token", "");
                    PreferenceHelper.putPreference(mContext, "uid", "");
                    PreferenceHelper.putPreference(mContext, "user_role", "");
                    PreferenceHelper.putPreference(mContext, "user_areaNo", "");
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK drops the whole back stack, so Back from the login
                    // screen cannot return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    ToastUtils2.showToast("未登录，无需退出登录");
                }
                break;
            case R.id.tv_setting_message: //消息通知设置
                startActivity(new Intent(mContext, MsgNotifySetActivity.class));
                break;
            case R.id.tv_setting_update_pwd: //修改密码
                // Request code 100; its result is handled in onActivityResult.
                startActivityForResult(new Intent(mContext, ForgetPwdActivity.class), 100);
                break;
            case R.id.tv_content: //检查更新
                startActivity(new Intent(this, UpdateActivity.class));
                break;
        }
    }
}
