/*
 * Runs a password reset in steps revealed as the user types. An 11-character phone number loads an
 * image captcha, a 4-character captcha answer shows the SMS code row, and submit sends the phone,
 * the code and the new password. Every request goes through getDataFromServer, and
 * doGetDataSuccess tells the replies apart by response type. An SMS-code reply starts a 120 s
 * countdown thread, a string reply is decoded into the captcha image, and any other reply counts
 * as a successful reset. The phone is saved to preferences on success and read back at start to
 * fill the field.
 */
package com.misarel.android.view.begin;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.GetVCodeResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.utils.BitmapUtils;
import com.misarel.android.utils.EmojiUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;

/**
 * Password reset: phone, image captcha, SMS code (as on the register screen), then the new
 * password. Finishes with RESULT_OK once the server has accepted it; the settings screens then
 * send the user to log in again.
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText imgCodeEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private ImageView imgCodeImage;
    private LinearLayout imgCodeLayout;
    private RelativeLayout codeLayout;
    private TextView getCodeButton;
    private TextView submitButton;
    /**
     * Set only while the trimmed phone field holds exactly 11 characters, and null otherwise.
     * Every click checks it first.
     */
    private String phoneNumber;
    /**
     * Seconds the SMS button stays disabled. The thread counts down a copy of this value, so the
     * field itself stays at 120.
     */
    private int countdown = 120;
    /**
     * Kept so onDestroy can interrupt a running countdown.
     */
    private Thread countdownThread;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_forget_pwd, R.string.title_forget_pwd);
    }

    @Override
    protected void initView() {
        phoneEdit = (EditText) findViewById(R.id.et_forget_phone);
        imgCodeLayout = (LinearLayout) findViewById(R.id.ll_show_img_code);
        imgCodeEdit = (EditText) findViewById(R.id.et_login_img_code);
        imgCodeImage = (ImageView) findViewById(R.id.iv_show_img);
        codeLayout = (RelativeLayout) findViewById(R.id.rl_show_code);
        codeEdit = (EditText) findViewById(R.id.et_forget_code);
        getCodeButton = (TextView) findViewById(R.id.tv_forget_get_code);
        passwordEdit = (EditText) findViewById(R.id.et_forget_pwd);
        submitButton = (TextView) findViewById(R.id.tv_forget_submit);
        imgCodeImage.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        CheckBox showPasswordView = (CheckBox) findViewById(R.id.cb_login_pwd);
        showPasswordView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end after the display change. The trimmed length
                // never exceeds the text length, so the index stays in range.
                String content = passwordEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    passwordEdit.setSelection(content.length());
                }
            }
        });

        // An 11-character phone loads the image captcha.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneContent = s.toString().trim();
                // Reaching 11 characters also hides the keyboard and requests a captcha at once,
                // so typing or pasting the full number starts the next step.
                if (phoneContent.length() == 11) {
                    phoneNumber = phoneContent;
                    KeyboardUtils.hideKeyboardFromView(phoneEdit, mContext);
                    imgCodeLayout.setVisibility(View.VISIBLE);
                    sendImgCode();
                } else {
                    // Any other length clears the captcha image, the answer and the SMS row, so a
                    // changed number needs a fresh captcha.
                    phoneNumber = null;
                    imgCodeLayout.setVisibility(View.GONE);
                    codeLayout.setVisibility(View.GONE);
                    imgCodeImage.setImageBitmap(null);
                    imgCodeEdit.setText("");
                }
            }
        });

        // A 4-character captcha answer shows the SMS code row.
        imgCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The row hides again as soon as the answer is not exactly 4 characters.
                codeLayout.setVisibility(s.toString().trim().length() == 4 ? View.VISIBLE : View.GONE);
            }
        });

        // The watchers are added first, so filling in a saved 11-character phone here loads its
        // captcha straight away.
        String savedPhone = (String) PreferenceHelper.getPreference(mContext, "phone", "");
        if (!TextUtils.isEmpty(savedPhone)) {
            phoneEdit.setText(savedPhone);
            phoneEdit.setSelection(savedPhone.length());
        }
    }

    private void sendImgCode() {
        HttpParams params = new HttpParams();
        params.put("mobileNo", phoneNumber);
        // The request expects a BaseStringResponse, whose data doGetDataSuccess decodes into the
        // captcha image.
        getDataFromServer("https://app.clinic.example:8443/api/msg/msgSend/captcha", params, BaseStringResponse.class, true, imgCodeImage);
    }

    @Override
    public void onClick(View v) {
        // The phone check runs for every click, including a tap on the captcha image to reload it.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils2.showToastRes(R.string.phone_not_null);
            return;
        } else if (!EmojiUtils.matches(phoneNumber, "^[1][0-9]+\\d{9}$")) {
            ToastUtils2.showToastRes(R.string.phone_format_error);
            return;
        }
        switch (v.getId()) {
            case R.id.iv_show_img:
                sendImgCode();
                break;
            case R.id.tv_forget_get_code:
                // The SMS request carries the captcha answer, so an empty answer stops here
                // without any request being sent.
                if (TextUtils.isEmpty(imgCodeEdit.getText().toString().trim())) {
                    ToastUtils2.showToast("请输入图片中的验证码");
                    return;
                }
                HttpParams params = new HttpParams();
                params.put("mobileNo", phoneNumber);
                params.put("type", "forget");
                params.put("imgCode", imgCodeEdit.getText().toString().trim());
                getDataFromServer("https://app.clinic.example:8443/api/msg/msgSend/smsCode", params, GetVCodeResponse.class, true, getCodeButton);
                break;
            case R.id.tv_forget_submit:
                String code = codeEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                // The keyboard is hidden before validation, so it closes even when a message is
                // shown.
                KeyboardUtils.hideKeyboardFromView(passwordEdit, mContext);
                if (TextUtils.isEmpty(code)) {
                    ToastUtils2.showToastRes(R.string.vcode_not_null);
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils2.showToastRes(R.string.pwd_not_null);
                    return;
                }
                // Same rule as on the register screen: upper- and lower-case letters and digits, 8-18 characters.
                if (!EmojiUtils.matches(password, "^(?![0-9]+$)(?![a-zA-Z]+$)(?![0-9A-Z]+$)(?![0-9a-z]+$)[a-zA-Z0-9]{8,18}")) {
                    // Reached when the pattern's lookaheads find only digits, only letters, or a
                    // missing case. For example, Abcdefg1 passes, while abcdefg1 and ABCDEFG1
                    // fail.
                    ToastUtils2.showToastRes(R.string.pwd_format_error);
                    return;
                }
                HttpParams data = new HttpParams();
                data.put("mobile", phoneNumber);
                data.put("code", code);
                data.put("loginPwd", password);
                getDataFromServer("https://app.clinic.example:8443/api/doctor/forgetPwd", data, BaseResponse.class, true, submitButton);
                break;
            default:
                break;
        }
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        // Replies are told apart only by type, checked in this order. The reply to the reset
        // request falls through to the last branch.
        if (response instanceof GetVCodeResponse) {
            startCountdown();
        } else if (response instanceof BaseStringResponse) {
            BaseStringResponse stringResponse = (BaseStringResponse) response;
            // An empty data string leaves the current captcha image in place.
            if (!TextUtils.isEmpty(stringResponse.getData())) {
                imgCodeImage.setImageBitmap(BitmapUtils.decodeImage(stringResponse.getData()));
            }
        } else {
            // The phone is saved so the next visit fills it in. RESULT_OK tells the caller the
            // reset went through.
            PreferenceHelper.putPreference(mContext, "phone", phoneNumber);
            ToastUtils2.showToast("密码修改成功");
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void doGetErrorData(String errorMsg) {
        super.doGetErrorData(errorMsg);
        // The server message is shown after the base class has handled the error.
        ToastUtils2.showToast(errorMsg);
    }

    // The SMS button stays disabled for 120 s, as on the register screen.
    private void startCountdown() {
        // The button stays disabled for the whole count, so no second SMS can be requested
        // meanwhile.
        getCodeButton.setEnabled(false);
        final int start = countdown;
        countdownThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int left = start;
                while (left > 0) {
                    try {
                        // The thread sleeps first, so the label first reads 119 s, one second
                        // after the reply.
                        Thread.sleep(1000);
                        left--;
                        final int shown = left;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getCodeButton.setText("(" + shown + "s)重发");
                                // At zero the button is re-enabled and relabelled, and the loop
                                // then ends because left is 0.
                                if (shown <= 0) {
                                    getCodeButton.setEnabled(true);
                                    getCodeButton.setText("获取验证码");
                                    countdown = 120;
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt, such as the one sent by onDestroy, ends the thread without
                        // posting further updates.
                        return;
                    }
                }
            }
        });
        countdownThread.start();
    }

    @Override
    protected void onDestroy() {
        if (countdownThread != null) {
            // Stops the countdown so it does not keep updating the views of a destroyed activity.
            countdownThread.interrupt();
        }
        super.onDestroy();
    }
}
