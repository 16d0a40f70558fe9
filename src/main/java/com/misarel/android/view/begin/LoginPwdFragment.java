/*
 * Password-login screen: it collects a phone number and password and blocks login until an
 * agreement flag is set. That flag is held in the static LoginActivity.agreementChecked and
 * mirrored in preferences. initView wires the listeners, prefills the last saved phone and builds
 * the clickable agreement text. onClick validates input and sends the login request, and the
 * parsed reply reaches onResponseSuccess. That method checks the doctor number and token, then
 * calls saveLoginAndNavigate, which stores the user fields, opens a role-specific activity and
 * reconfigures the shared OkGo client. restoreAgreementState and refreshSavedPhone resync the
 * views with preferences when another screen hands control back.
 */
package com.misarel.android.view.begin;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseApplication;
import com.misarel.android.base.BaseLazyFragment;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.LoginResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.config.constant.SslSocketFactories;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.WebActivity;
import com.misarel.android.view.extension.SalesManActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.logging.Level;

/**
 * rootView, context, activity and requestWithResponse come from BaseLazyFragment, and initView
 * must run before any listener or public method here touches the view fields.
 */
public class LoginPwdFragment extends BaseLazyFragment implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText pwdEdit;
    private Button loginButton;             // 登录按钮
    private TextView protocolText;          // 协议文本
    private RelativeLayout rootLayout;
    private ImageView pwdToggleIcon;        // 协议勾选图标
    private TextView hintText;              // 协议勾选提示文本
    private String savedPhone;              // 保存的手机号
    // 用于打开协议网页
    private Intent agreementIntent = new Intent();
    /**
     * Set in onAttach only when the host implements the interface; otherwise it stays null.
     */
    private OnLoginFragmentListener loginListener;  // 登录回调接口

    @Override
    protected void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login_pwd;
    }

    // 配置HTTP客户端（超时、日志、请求头等）
    private void initHttpClient() {
        // Runs only from saveLoginAndNavigate, after the new token has been written to
        // preferences. Requests made after login therefore carry that token in the common header.
        SslSocketFactories.SslConfig sslConfig = SslSocketFactories.createDefaultConfig();
        HttpHeaders commonHeaders = new HttpHeaders();
        // Reads the token saved moments earlier under the "token" key; if none is stored, the
        // header value is an empty string.
        commonHeaders.put("token",
                (String) PreferenceHelper.getPreference(BaseApplication.getAppContext(), "token", ""));
        OkGo okGo = OkGo.getInstance();
        okGo.addCommonHeaders(commonHeaders);
        okGo.debug("OkGo", Level.OFF, true);
        // Connect, read and write timeouts are each 30000 ms, that is 30 seconds.
        okGo.setConnectTimeout(30000L);
        okGo.setReadTimeOut(30000L);
        okGo.setWriteTimeOut(30000L);
        okGo.setCacheMode(CacheMode.NO_CACHE);
        // Caching is disabled, both by the NO_CACHE mode and by a cache time of -1.
        okGo.setCacheTime(-1L);
        // A failed request is retried up to 3 times.
        okGo.setRetryCount(3);
        // Applies the socket factory and trust manager from the shared config to the OkHttp
        // builder behind OkGo.
        okGo.getOkHttpClientBuilder().sslSocketFactory(sslConfig.socketFactory, sslConfig.trustManager);
    }

    @Override
    protected void initView() {
        loginButton = (Button) rootView.findViewById(R.id.tv_login);
        phoneEdit = (EditText) rootView.findViewById(R.id.et_login_username);
        pwdEdit = (EditText) rootView.findViewById(R.id.et_login_pwd);
        pwdToggleIcon = (ImageView) rootView.findViewById(R.id.iv_img);
        protocolText = (TextView) rootView.findViewById(R.id.tv_protocol);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_layout);
        hintText = (TextView) rootView.findViewById(R.id.tv_hint);
        rootLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        pwdToggleIcon.setOnClickListener(this);
        hintText.setOnClickListener(this);
        rootView.findViewById(R.id.tv_login_forgetpw).setOnClickListener(this);
        // The "phone" preference is written both by the phone watcher below and by
        // saveLoginAndNavigate. It defaults to an empty string.
        savedPhone = (String) PreferenceHelper.getPreference(context, "phone", "");

        // 监听手机号输入（满11位后保存、切换到密码框并弹出键盘）
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 当输入框内容达到11位时自动跳转到密码输入框
                String phone = s.toString().trim();
                // Fires only when the trimmed text is exactly 11 characters, so a 10- or
                // 12-character entry neither moves focus nor is saved. The number is stored here
                // before any login attempt, so it is prefilled next time even if login never
                // succeeds.
                if (phone.length() == 11) {
                    pwdEdit.requestFocus();
                    PreferenceHelper.putPreference(context, "phone", phone);
                    // getContext() is used here rather than the inherited context field; the field
                    // is used for the preference writes.
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(pwdEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        // 密码显示/隐藏切换（复选框控制）
        CheckBox pwdCheckBox = (CheckBox) rootView.findViewById(R.id.cb_login_pwd);
        pwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 选中：显示密码
                    pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    // 未选中：隐藏密码
                    pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // 保持光标在末尾
                String password = pwdEdit.getText().toString().trim();
                // An empty or all-space field is skipped, leaving the cursor where it is.
                if (!TextUtils.isEmpty(password)) {
                    int length = password.length();
                    pwdEdit.setSelection(length);
                }
            }
        });

        // 回显上次保存的手机号
        if (!TextUtils.isEmpty(savedPhone)) {
            // The watcher is already attached at this point, so prefilling an 11-character number
            // also moves focus to the password field and shows the keyboard.
            phoneEdit.setText(savedPhone);
            phoneEdit.setSelection(savedPhone.length());
        }

        // 解析协议文本（高亮可点击：服务协议、隐私政策）
        SpannableStringBuilder agreementSpan = new SpannableStringBuilder(LoginActivity.agreementTitle);
        agreementSpan.setSpan(new UserAgreementSpan(), 1, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        protocolText.setText(agreementSpan);
        agreementSpan.setSpan(new PrivacyPolicySpan(), 8, LoginActivity.agreementTitle.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        protocolText.setText(agreementSpan);
        // ClickableSpan.onClick only fires when the TextView has LinkMovementMethod set.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());  // 使协议文本可点击
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host activity does not implement OnLoginFragmentListener, the ClassCastException
        // is caught and only printed.
        try {
            loginListener = (OnLoginFragmentListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击事件处理：
     * - 切换协议选中状态
     * - 执行登录逻辑（校验+请求）
     * - 跳转忘记密码页面
     */
    @Override
    public void onClick(View v) {
        // The row, the hint text and the icon all toggle the same agreement state.
        switch (v.getId()) {
            case R.id.rl_layout:
            case R.id.tv_hint:
            case R.id.iv_img:
                // 切换协议选中状态（图标+偏好设置同步）
                if (LoginActivity.agreementChecked) {
                    LoginActivity.agreementChecked = false;
                    pwdToggleIcon.setImageResource(R.drawable.null_round);
                    PreferenceHelper.putPreference(getActivity(), PreferenceHelper.isSelectKey, false);
                } else {
                    LoginActivity.agreementChecked = true;
                    pwdToggleIcon.setImageResource(R.mipmap.cb_selected_gray);
                    PreferenceHelper.putPreference(getActivity(), PreferenceHelper.isSelectKey, true);
                }
                break;
            case R.id.tv_login:
                // 登录逻辑：收集数据→校验→请求
                String phone = phoneEdit.getText().toString().trim();
                String password = pwdEdit.getText().toString().trim();
                // The keyboard is hidden before any check, so it closes even when validation
                // fails.
                KeyboardUtils.hideKeyboardFromView(pwdEdit, getActivity());
                // The checks run in this order: phone, then password, then agreement. The first
                // failure shows its message and stops the request. The phone is checked only for
                // emptiness, not length.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils2.showToast(R.string.phone_not_null);
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils2.showToast(R.string.pwd_not_null);
                    return;
                }
                if (!LoginActivity.agreementChecked) {
                    ToastUtils2.showMessage("请阅读并同意服务协议和隐私政策");
                    return;
                }
                HttpParams loginParams = new HttpParams();
                loginParams.put("mobile", phone);
                loginParams.put("loginPwd", password);
                // The device model is sent together with the credentials.
                loginParams.put("device", MedicineUtils.getDeviceModel());
                // 发送登录请求
                requestWithResponse("https://app.clinic-api.example:8443/api/doctor/login", loginParams, LoginResponse.class, true, loginButton);
                break;
            case R.id.tv_login_forgetpw:
                //忘记密码
                Intent intent = new Intent(context, ForgetPwdActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E response) {
        // The cast holds because login is the only request this fragment sends through
        // requestWithResponse.
        LoginResponse loginResponse = (LoginResponse) response;
        // 校验数据有效性（账号+token）
        if (loginResponse.getData() != null) {
            LoginResponse.DataBean data = loginResponse.getData();
            // Both the doctor number and the token are required. If either is empty, a failure
            // toast is shown and nothing is saved or opened.
            if (TextUtils.isEmpty(data.getDoctorNo()) || TextUtils.isEmpty(data.getToken())) {
                ToastUtils2.showToast(R.string.login_fail);
                return;
            }
            // 根据角色跳转到对应主界面
            if ("doctor".equals(data.getRole())) {
                saveLoginAndNavigate(data, MainActivity.class);
            } else {
                saveLoginAndNavigate(data, SalesManActivity.class);
            }
        } else {
            ToastUtils2.showToast(R.string.login_fail);
        }
    }

    // 保存登录信息到偏好设置并跳转指定页面
    private void saveLoginAndNavigate(LoginResponse.DataBean data, Class<?> targetActivity) {

        // The static StoragePaths fields carry the session for other screens in this process; for
        // example, InvitedUserListActivity sends StoragePaths.authToken as its token parameter.
        StoragePaths.authToken = data.getToken();
        StoragePaths.pendingText = data.getDoctorNo();

        PreferenceHelper.putPreference(context, "token", StoragePaths.authToken);
        PreferenceHelper.putPreference(context, "uid", data.getDoctorNo());
        // The server's phone replaces the number typed or saved by the watcher.
        PreferenceHelper.putPreference(context, "phone", data.getPhone());
        PreferenceHelper.putPreference(context, "user_role", data.getRole());  // 用户角色
        PreferenceHelper.putPreference(context, "user_areaNo", data.getAreaNo());
        PreferenceHelper.putPreference(context, "user_sig", data.getSig());

        // The crash-report user id is the raw text of the phone field, not trimmed.
        CrashReport.setUserId(phoneEdit.getText().toString());  // 设置崩溃上报用户ID
        Intent intent = new Intent(context, targetActivity);
        intent.putExtra("action", 3);
        startActivity(intent);
        // Called after the preference writes above, because initHttpClient reads the token back
        // from preferences.
        initHttpClient();
        // 关闭当前Activity
        activity.finish();
    }

    // 协议点击处理（服务协议）
    private class UserAgreementSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            // Both extras and the target class are overwritten before each start, because
            // agreementIntent is reused.
            agreementIntent.putExtra("title", "服务协议");
            agreementIntent.putExtra("url", ApiUrls.serviceAgreementUrl);  // H5服务协议地址
            agreementIntent.setClass(getActivity(), WebActivity.class);
            startActivity(agreementIntent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Applies to both states of the span: blue text with no underline.
            ds.setColor(getResources().getColor(R.color.text_blue1));  // 设置文本颜色
            ds.setUnderlineText(false);  // 去掉下划线
        }
    }

    // 协议点击处理（隐私政策）
    private class PrivacyPolicySpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            agreementIntent.putExtra("title", "隐私政策");
            agreementIntent.putExtra("url", ApiUrls.privacyPolicyUrl);  // H5隐私政策地址
            agreementIntent.setClass(getActivity(), WebActivity.class);
            startActivity(agreementIntent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.text_blue1));
            ds.setUnderlineText(false);
        }
    }

    // 登录回调接口
    public interface OnLoginFragmentListener {

    }

    /**
     * 恢复协议选中状态（如从其他页面返回）
     */
    public void restoreAgreementState() {
        // Defaults to false when the preference was never written. The stored value comes from the
        // toggle in onClick.
        boolean isSelected = PreferenceHelper.getBooleanPreference(
                getActivity(), PreferenceHelper.isSelectKey, Boolean.FALSE);
        LoginActivity.agreementChecked = isSelected;  // 同步到全局变量
        // 切换图标（选中/未选中）
        if (isSelected) {
            pwdToggleIcon.setImageResource(R.mipmap.cb_selected_gray);
        } else {
            pwdToggleIcon.setImageResource(R.drawable.null_round);
        }
    }

    /**
     * 刷新手机号（如从其他页面返回）
     */
    public void refreshSavedPhone() {
        // Picks up any number written under "phone" since initView, by the watcher or by a
        // successful login.
        savedPhone = (String) PreferenceHelper.getPreference(context, "phone", "");
        // When nothing is stored, the field keeps its current text.
        if (!TextUtils.isEmpty(savedPhone)) {
            phoneEdit.setText(savedPhone);
            phoneEdit.setSelection(savedPhone.length());  // 光标移到末尾
        }
    }
}
