/*
 * Runs the SMS-code login screen. Typing an 11-digit phone number saves it and fetches an image
 * captcha, a 4-character captcha answer reveals the SMS code row, and the get-code and login
 * buttons post the form through the base class's sendRequest. Each request names a response class,
 * and onResponseSuccess branches on that type to start the resend countdown, show the captcha
 * bitmap, or store the login and open the next screen. The agreement choice lives in the static
 * LoginActivity.agreementChecked flag, mirrored to preferences, and login is refused until it is
 * set.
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
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseApplication;
import com.misarel.android.base.BaseLazyFragment;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.GetVCodeResponse;
import com.misarel.android.common.okhttp.response.LoginResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.config.constant.SslSocketFactories;
import com.misarel.android.utils.BitmapUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.WebActivity;
import com.misarel.android.view.extension.SalesManActivity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.logging.Level;

public class LoginMsgFragment extends BaseLazyFragment implements View.OnClickListener {
    private TextView loginText;
    private TextView codeText;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView protocolText;
    /**
     * One Intent shared by both agreement links; each click overwrites its title and url extras
     * before starting WebActivity with it.
     */
    private Intent webIntent = new Intent();
    private TextView hintText;
    private ImageView agreeCheckBox;
    private RelativeLayout agreeLayout;
    /**
     * Seconds left on the SMS resend timer, written on the UI thread each tick; it starts at 120
     * and is put back to 120 when a run reaches zero, so every countdown begins from 120.
     */
    private int countdown = 120;
    /**
     * Worker that ticks the countdown, kept so onDestroy can interrupt it and stop further UI
     * updates.
     */
    private Thread countdownThread;
    private LinearLayout imgCodeLayout;
    private RelativeLayout codeLayout;
    private EditText imgCodeInput;
    private ImageView imgCodeImage;
    /**
     * Phone number read back from preferences, used only to prefill the input.
     */
    private String phone;


    /**
     * Fills the SMS code field from outside the fragment; codeInput is assigned in initView, so
     * this must not be called before the view is built.
     */
    public void setCode(String code) {
        codeInput.setText(code);
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login_msg;
    }

    @Override
    protected void initView() {
        loginText = rootView.findViewById(R.id.tv_login);
        codeText = rootView.findViewById(R.id.tv_login_get_code);
        codeInput = rootView.findViewById(R.id.et_login_code);
        phoneInput = rootView.findViewById(R.id.et_login_username);
        agreeCheckBox = rootView.findViewById(R.id.iv_img);
        protocolText = rootView.findViewById(R.id.tv_protocol);
        hintText = rootView.findViewById(R.id.tv_hint);
        agreeLayout = rootView.findViewById(R.id.rl_layout);
        imgCodeLayout = rootView.findViewById(R.id.ll_show_img_code);
        codeLayout = rootView.findViewById(R.id.rl_layout_code);
        imgCodeImage = rootView.findViewById(R.id.iv_show_img);
        imgCodeInput = rootView.findViewById(R.id.et_login_img_code);

        loginText.setOnClickListener(this);
        codeText.setOnClickListener(this);
        agreeCheckBox.setOnClickListener(this);
        agreeLayout.setOnClickListener(this);
        hintText.setOnClickListener(this);
        imgCodeImage.setOnClickListener(this);
        rootView.findViewById(R.id.tv_weixin_login).setOnClickListener(this);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = s.toString().trim();
                // a complete 11-digit phone number loads the image captcha
                if (phone.length() == 11) {
                    // The keyboard is hidden and the number is saved as soon as it is complete, so
                    // restoreSavedPhone and the next initView prefill it even if login never
                    // finishes.
                    KeyboardUtils.hideKeyboardFromView(phoneInput, context);
                    PreferenceHelper.putPreference(context, "phone", phone);
                    imgCodeLayout.setVisibility(View.VISIBLE);
                    requestImageCode();
                } else {
                    // Any other length hides both code rows and clears the old captcha image and
                    // answer; clearing imgCodeInput also fires its own watcher, which hides the
                    // SMS row a second time.
                    imgCodeLayout.setVisibility(View.GONE);
                    codeLayout.setVisibility(View.GONE);
                    imgCodeImage.setImageBitmap(null);
                    imgCodeInput.setText("");
                }
            }
        });

        imgCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String img = s.toString().trim();
                // The SMS code row shows only at exactly four characters: "ab1" keeps it hidden,
                // "ab12" shows it, and a fifth character hides it again.
                if (img.length() == 4) {
                    codeLayout.setVisibility(View.VISIBLE);
                } else {
                    codeLayout.setVisibility(View.GONE);
                }
            }
        });

        // setText here fires the phone watcher, so a saved 11-digit number at once hides the
        // keyboard, shows the captcha row and requests a captcha image.
        phone = (String) PreferenceHelper.getPreference(context, "phone", "");
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
            phoneInput.setSelection(phone.length());
        }

        // Indices 1 up to (not including) 5 of LoginActivity.agreementTitle become the
        // service-agreement link, and index 8 to the end becomes the privacy-policy link; the
        // offsets are fixed numbers, so changing the title text moves the links.
        SpannableStringBuilder spannable = new SpannableStringBuilder(LoginActivity.agreementTitle);
        spannable.setSpan(new UserAgreementSpan(), 1, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        protocolText.setText(spannable);
        spannable.setSpan(new PrivacyPolicySpan(), 8, LoginActivity.agreementTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        protocolText.setText(spannable);
        // LinkMovementMethod is what lets taps on the ClickableSpans reach their onClick.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());

        // Brings the checkbox icon and the static agreement flag in line with the stored choice.
        refreshAgreeState();
    }

    /**
     * Requests a captcha for the typed number; the reply comes back as a BaseStringResponse, which
     * onResponseSuccess turns into the bitmap in imgCodeImage. It runs for each new 11-digit
     * number and on every tap of the image, which fetches a fresh captcha.
     */
    private void requestImageCode() {
        HttpParams params = new HttpParams();
        params.put("mobileNo", phoneInput.getText().toString().trim());
        sendRequest("https://app.herbclinic.example:8443/api/msg/msgSend/captcha", params, BaseStringResponse.class, true, imgCodeImage);
    }

    /**
     * Link for the service agreement: opens WebActivity with its title and URL, drawn in
     * text_blue1 with no underline.
     */
    private class UserAgreementSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            webIntent.putExtra("title", "服务协议");
            webIntent.putExtra("url", ApiUrls.serviceAgreementUrl);
            webIntent.setClass(getActivity(), WebActivity.class);
            startActivity(webIntent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.text_blue1)); // 设置文本颜色
            ds.setUnderlineText(false);// 设置下划线
        }
    }

    /**
     * Same behaviour as UserAgreementSpan, but for the privacy policy.
     */
    private class PrivacyPolicySpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            webIntent.putExtra("title", "隐私政策");
            webIntent.putExtra("url", ApiUrls.privacyPolicyUrl);
            webIntent.setClass(getActivity(), WebActivity.class);
            startActivity(webIntent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.text_blue1)); // 设置文本颜色
            ds.setUnderlineText(false);// 设置下划线
        }
    }

    /**
     * Set in onAttach when the host activity implements LoginHostListener; otherwise it stays
     * null.
     */
    private LoginHostListener loginHost;

    /**
     * Has no methods, so a host only has to declare it for the cast in onAttach to succeed.
     */
    public interface LoginHostListener {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface throws ClassCastException here; it is
            // caught and printed, so attaching still goes on with loginHost left null.
            loginHost = (LoginHostListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show_img:
                requestImageCode();
                break;
            case R.id.tv_login_get_code:
                // Getting a code needs both a phone number and a captcha answer. The SMS request
                // carries type login plus that answer, and a GetVCodeResponse success starts the
                // countdown.
                String phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils2.showToast(R.string.phone_not_null);
                    return;
                }
                if (TextUtils.isEmpty(imgCodeInput.getText().toString().trim())) {
                    ToastUtils2.showToast("请输入图片中的验证码");
                    return;
                }

                HttpParams params = new HttpParams();
                params.put("mobileNo", phone);
                params.put("type", "login");
                params.put("imgCode", imgCodeInput.getText().toString().trim());

                sendRequest("https://app.herbclinic.example:8443/api/msg/msgSend/smsCode", params, GetVCodeResponse.class, true, codeText);
                break;

            case R.id.tv_login:
                String username = phoneInput.getText().toString().trim();
                // The keyboard is hidden before any check, so it closes even when a toast rejects
                // the input.
                KeyboardUtils.hideKeyboardFromView(codeInput, getActivity());
                if (TextUtils.isEmpty(username)) {
                    ToastUtils2.showToast(R.string.phone_not_null);
                    return;
                }
                String userCode = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(userCode)) {
                    ToastUtils2.showToast(R.string.vcode_not_null);
                    return;
                }

                // The agreement is checked after phone and code, so those empty-field toasts take
                // precedence.
                if (!LoginActivity.agreementChecked) {
                    ToastUtils2.showToast("请阅读并同意服务协议和隐私政策");
                    return;
                }

                // Code login sends an empty loginPwd together with the SMS code and the device
                // model; the LoginResponse is handled in onResponseSuccess.
                HttpParams httpParams = new HttpParams();
                httpParams.put("mobile", username);
                httpParams.put("loginPwd", "");
                httpParams.put("code", userCode);
                httpParams.put("device",
                        MedicineUtils.getDeviceModel());
                sendRequest("https://app.herbclinic.example:8443/api/doctor/login", httpParams, LoginResponse.class, true, loginText);
                break;
            case R.id.iv_img:
            case R.id.tv_hint:
            case R.id.rl_layout:
                // All three views toggle one state: flip the static flag, swap the checkbox icon,
                // and persist the value under isSelectKey so refreshAgreeState restores it later.
                if (!LoginActivity.agreementChecked) {
                    LoginActivity.agreementChecked = true;
                    agreeCheckBox.setImageResource(R.mipmap.cb_selected_gray);
                    PreferenceHelper.putPreference(getActivity(), PreferenceHelper.isSelectKey, true);
                } else {
                    LoginActivity.agreementChecked = false;
                    agreeCheckBox.setImageResource(R.drawable.null_round);
                    PreferenceHelper.putPreference(getActivity(), PreferenceHelper.isSelectKey, false);
                }
                break;

            case R.id.tv_weixin_login:
                loginWithWeChat();
                break;
        }

    }

    /**
     * Starts WeChat authorization with the userinfo scope when the WeChat app is installed,
     * otherwise shows a toast; sendReq only hands the request over, and nothing in this fragment
     * receives the reply.
     */
    private void loginWithWeChat() {
        String appId = "YOUR_WECHAT_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), appId, true);
        api.registerApp(appId);

        if (api != null && api.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test_neng";
            api.sendReq(req);

        } else {
            ToastUtils2.showToast("用户未安装微信");
        }
    }


    /**
     * Configures the shared OkGo client once logged in: the stored token becomes a common header,
     * logging is off, connect, read and write timeouts are 30000 ms (30 s), caching is off, failed
     * requests retry up to 3 times, and the SSL factory and trust manager come from
     * SslSocketFactories.createDefaultConfig.
     */
    private void initHttp() {
        SslSocketFactories.SslConfig sslConfig = SslSocketFactories.createDefaultConfig();
        HttpHeaders headers = new HttpHeaders();
        // The token is read back from preferences, so saveLoginAndGo has to store it before
        // calling this.
        headers.put("token", (String) PreferenceHelper.getPreference(BaseApplication.getAppContext(), "token", ""));
        com.lzy.okgo.OkGo okGo = com.lzy.okgo.OkGo.getInstance();
        okGo.addCommonHeaders(headers);
        okGo.debug("OkGo", Level.OFF, true);
        okGo.setConnectTimeout(30000L);
        okGo.setReadTimeOut(30000L);
        okGo.setWriteTimeOut(30000L);
        okGo.setCacheMode(CacheMode.NO_CACHE);
        okGo.setCacheTime(-1L);
        okGo.setRetryCount(3);
        okGo.getOkHttpClientBuilder().sslSocketFactory(sslConfig.socketFactory, sslConfig.trustManager);
    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E response) {
        if (response instanceof GetVCodeResponse) {
            // Disabling the button stops a second request, and so a second timer, from starting
            // while one runs.
            codeText.setEnabled(false);

            // Worked example: total is 120, the first tick after one second shows "(119s)重发", and
            // the 120th tick shows "(0s)重发" and then at once switches to "获取验证码", re-enables the
            // button and resets countdown to 120.
            final int total = countdown;
            countdownThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    int left = total;
                    while (left > 0) {
                        try {
                            Thread.sleep(1000L);
                            left--;
                            final int shown = left;
                            // Views may only be changed on the UI thread, so each tick posts its
                            // update through the activity.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    countdown = shown;
                                    codeText.setText("(" + shown + "s)" + "重发");
                                    if (shown <= 0) {
                                        codeText.setEnabled(true);
                                        codeText.setText("获取验证码");
                                        countdown = 120;
                                    }
                                }
                            });
                        } catch (InterruptedException e) {
                            // An interrupt from onDestroy lands here and ends the loop, so no
                            // further updates are posted.
                            e.printStackTrace();
                            return;
                        }
                    }
                }
            });
            countdownThread.start();

        } else if (response instanceof LoginResponse) {
            LoginResponse info = (LoginResponse) response;
            if (info.getData() != null) {
                LoginResponse.DataBean dataBean = info.getData();
                // A login counts only when data is present with both a doctor number and a token;
                // otherwise the same login_fail toast is shown. Only the exact role "doctor" opens
                // MainActivity here, and every other role, empty included, opens SalesManActivity.
                if (!TextUtils.isEmpty(dataBean.getDoctorNo()) && !TextUtils.isEmpty(dataBean.getToken())) {
                    if ("doctor".equals(dataBean.getRole())) {
                        saveLoginAndGo(dataBean, MainActivity.class);
                    } else {
                        saveLoginAndGo(dataBean, SalesManActivity.class);
                    }
                    // Crash reports are tagged with the typed phone number.
                    CrashReport.setUserId(phoneInput.getText().toString());
                } else {
                    ToastUtils2.showToast(R.string.login_fail);
                }
            } else {
                ToastUtils2.showToast(R.string.login_fail);
            }
        } else if (response instanceof BaseStringResponse) {
            // A non-empty data string is converted by BitmapUtils.toBitmap into the captcha image;
            // an empty one leaves the previous image showing.
            BaseStringResponse response1 = (BaseStringResponse) response;
            if (!TextUtils.isEmpty(response1.getData())) {
                imgCodeImage.setImageBitmap(BitmapUtils.toBitmap(response1.getData()));
            }
        }
    }

    /**
     * Stores the session in the static StoragePaths fields and in preferences, opens the target
     * screen with action 3, then sets up OkGo and closes the host activity. The preference writes
     * must come before initHttp, which reads the token back; the phone from the server also
     * replaces the one saved while typing.
     */
    private void saveLoginAndGo(LoginResponse.DataBean dataBean, Class clz) {
        StoragePaths.authToken = dataBean.getToken();
        StoragePaths.pendingText = dataBean.getDoctorNo();
        PreferenceHelper.putPreference(context, "token", StoragePaths.authToken);
        PreferenceHelper.putPreference(context, "uid", StoragePaths.pendingText);
        PreferenceHelper.putPreference(context, "phone", dataBean.getPhone());
        PreferenceHelper.putPreference(context, "user_role", dataBean.getRole());
        PreferenceHelper.putPreference(context, "user_sig", dataBean.getSig());
        Intent intent = new Intent(context, clz);
        intent.putExtra("action", 3);
        startActivity(intent);
        initHttp();
        activity.finish();
    }

    /**
     * Loads the persisted choice into the static LoginActivity.agreementChecked, false when
     * nothing was saved, and sets the matching checkbox icon.
     */
    public void refreshAgreeState() {
        LoginActivity.agreementChecked = PreferenceHelper
                .getBooleanPreference(getActivity(),
                        PreferenceHelper.isSelectKey, false);
        if (LoginActivity.agreementChecked) {
            agreeCheckBox.setImageResource(R.mipmap.cb_selected_gray);
        } else {
            agreeCheckBox.setImageResource(R.drawable.null_round);
        }
    }

    /**
     * Reloads the saved phone into the input; as in initView, setText fires the phone watcher, so
     * an 11-digit number also triggers a captcha request.
     */
    public void restoreSavedPhone() {
        phone = (String) PreferenceHelper.getPreference(context, "phone", "");
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
            phoneInput.setSelection(phone.length());
        }
    }

    @Override
    public void onDestroy() {
        // Interrupting wakes the countdown thread from sleep and ends its loop, so it stops
        // posting updates to a destroyed view.
        if (countdownThread != null) {
            countdownThread.interrupt();
        }
        super.onDestroy();
    }
}
