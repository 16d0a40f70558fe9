/*
 * Drives doctor sign-up. Typing an 11-character phone number fetches an image captcha, and
 * entering four captcha characters reveals the SMS code row. The code button requests an SMS code,
 * which starts a 120-second resend countdown. A region list is downloaded once at startup and fed
 * into a two-level city/district picker; that choice, along with sex, age and name, is written
 * into a shared DoctorInfRequest. Submitting validates the form and posts it, and every server
 * reply comes back through doGetDataSuccess, which tells captcha, SMS and registration replies
 * apart by response class. A successful registration stores the session, opens the main screen and
 * closes this one.
 */
package com.misarel.android.view.begin;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.request.DoctorInfRequest;
import com.misarel.android.common.okhttp.response.AddressResponseData;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.GetVCodeResponse;
import com.misarel.android.common.okhttp.response.LoginResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.support.ImSdkHelper;
import com.misarel.android.utils.BitmapUtils;
import com.misarel.android.utils.EmojiUtils;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.WebActivity;
import com.misarel.android.widget.SelectDialog;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.tencent.imsdk.v2.V2TIMCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private TextView hintText;
    private EditText cityEdit;

    /**
     * District adcode from the picker; stays null until a district is chosen and is posted as
     * areaNo on submit.
     */
    private String areaNo;
    /**
     * Trimmed phone text, kept in sync by the phone watcher; every click handled by onClick is
     * gated on it.
     */
    private String phoneNumber;
    /**
     * Null until the region list has loaded and been parsed, which is why the city click checks it
     * before showing.
     */
    private com.bigkoo.pickerview.OptionsPickerView pickerView;
    private LinearLayout imgCodeLayout;
    private RelativeLayout codeLayout;
    private ImageView imgCodeImage;
    private EditText imgCodeEdit,phoneEdit,codeEdit,invitationEdit,passwordEdit,sexEdit,ageEdit,doctorNameEdit;
    private AppCompatCheckBox protocolCheckBox,agreeCheckBox;
    private TextView getCodeButton;
    private String agreementTitle = "《用户协议》和《隐私政策》";
    private TextView protocolText;
    private TextView registerButton;
    /**
     * Seconds left on the SMS resend timer; 120 when idle, and after creation it is written only
     * from runnables posted to the UI thread.
     */
    private int countdown = 120;
    /**
     * Latest countdown worker, kept so onDestroy can interrupt it.
     */
    private Thread countdownThread;
    /**
     * Sex as the string posted on submit, MALE or FEMALE; null if the sex dialog was never used.
     */
    private String genderValue;

    private List<AddressResponseData> addressList;
    /**
     * cityNames and districtNames are parallel: entry i of districtNames holds the district names
     * of city i, matching the picker's two columns.
     */
    private List<String> cityNames = new ArrayList<>();
    private List<List<String>> districtNames = new ArrayList<>();
    /**
     * Shared by both agreement spans; each click overwrites its title and url extras before
     * starting WebActivity.
     */
    private Intent webIntent = new Intent();
    /**
     * Filled step by step by the picker, the sex dialog and submit, then saved as JSON after a
     * successful registration.
     */
    private DoctorInfRequest doctorRequest;

    /**
     * Requests a captcha image for the current phone text; the reply arrives as a
     * BaseStringResponse whose data doGetDataSuccess decodes into imgCodeImage. Runs when the
     * phone reaches 11 characters and again on each tap of the image.
     */
    private void sendImgCode() {
        HttpParams params = new HttpParams();
        params.put("mobileNo", phoneEdit.getText().toString().trim());
        getDataFromServer("https://app.clinic.example:8443/api/msg/msgSend/captcha", params, BaseStringResponse.class, true, imgCodeImage);
    }

    private void showAddressPicker() {
        com.bigkoo.pickerview.OptionsPickerView.Builder addressPicker = new com.bigkoo.pickerview.OptionsPickerView.Builder(mContext, new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 picks the city and options2 the district; the text shown is the city
                // name followed by the district name.
                String address;
                // If the district lookup throws, for example for a city with an empty district
                // list, the selection is dropped and nothing is shown or stored.
                try {
                    address = addressList.get(options1).getName()
                            + addressList.get(options1).getDistricts().get(options2).getName();
                } catch (Exception e) {
                    address = addressList.get(options1).getName();
                    return;
                }
                // areaNo is the district's adcode, not the city's.
                areaNo = addressList.get(options1).getDistricts().get(options2).getAdcode();
                cityEdit.setText(address);
                doctorRequest.setAddress(address);
                doctorRequest.setAreaNo(areaNo);
            }
        });
        addressPicker.setTitleText("选择区域");
        addressPicker.setCancelColor(R.color.black9);
        addressPicker.setSubmitColor(R.color.colorPrimary);
        addressPicker.setTitleColor(Color.BLACK);
        addressPicker.setTextColorCenter(Color.BLACK);
        addressPicker.setContentTextSize(20);
        // Only the picker's buttons close it; touching outside does not.
        addressPicker.setOutSideCancelable(false);
        pickerView = addressPicker.build();
        // Two-level data, so districtNames must line up index for index with cityNames.
        pickerView.setPicker(cityNames, districtNames);
    }

    /**
     * Downloads the region JSON without cache, flattens it into cityNames and districtNames, and
     * only then builds the picker. If the parse yields null, pickerView stays null and tapping the
     * city field does nothing.
     */
    private void loadAreaData() {
        com.lzy.okgo.request.BaseRequest request = com.lzy.okgo.OkGo.get("https://app.clinic.example:8443/area/areazone.json");
        request.cacheMode(CacheMode.NO_CACHE);
        request.execute(new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                addressList = JsonUtils.parseList(s, AddressResponseData.class);
                if(addressList != null){
                    List<AddressResponseData.DistrictsBeanX> districtsBeans = new ArrayList<>();
                    for (int i = 0, j = addressList == null ? 0 : addressList.size(); i < j; i++) {
                        cityNames.add(addressList.get(i).getName());
                        districtsBeans = addressList.get(i).getDistricts();
                        List<String> districtNameList = new ArrayList<>();
                        // A city with null districts gets an empty list, so the indices of the two
                        // lists stay aligned.
                        for (int m = 0, n = districtsBeans == null ? 0 : districtsBeans.size(); m < n; m++) {
                            districtNameList.add(addressList.get(i).getDistricts().get(m).getName());
                        }
                        districtNames.add(districtNameList);
                    }
                    showAddressPicker();
                }
            }
        });
    }

    /**
     * Signs into the IM SDK with the given uid; the registration flow neither waits for nor checks
     * the outcome.
     */
    private void loginIm(String uid){
        ImSdkHelper.login2(uid, new V2TIMCallback(){

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * Position 0 maps to 男/MALE and position 1 to 女/FEMALE, matching the list order; the display
     * text, the posted string and the request's Sex enum are set together.
     */
    private void showSexDialog() {
        List<String> uploadTypes = new ArrayList<>();
        uploadTypes.add("男");
        uploadTypes.add("女");
        showDialog(new SelectDialog.OnItemSelectListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        sexEdit.setText("男");
                        genderValue = "MALE";
                        doctorRequest.setSex(Sex.MALE);
                        break;
                    case 1:
                        sexEdit.setText("女");
                        genderValue = "FEMALE";
                        doctorRequest.setSex(Sex.FEMALE);
                        break;
                }
            }
        }, uploadTypes);
    }

    /**
     * Skips showing while the activity is finishing, but returns the dialog either way.
     */
    private SelectDialog showDialog(SelectDialog.OnItemSelectListener onItemSelectListener,
                                    List<String> stringList) {
        SelectDialog selectDialog = new SelectDialog(this,
                R.style.transparentFrameWindowStyle, onItemSelectListener, stringList);
        if (!isFinishing()) {
            selectDialog.show();
        }
        return selectDialog;
    }

    /**
     * 用户协议ClickSpan
     */
    private class UserAgreementSpan extends ClickableSpan {
        /**
         * Opens the service agreement in WebActivity through the shared webIntent.
         */
        @Override
        public void onClick(View view) {
            webIntent.putExtra("title", "服务协议");
            webIntent.putExtra("url", ApiUrls.serviceAgreementUrl);
            webIntent.setClass(RegisterActivity.this, WebActivity.class);
            startActivity(webIntent);
        }

        /**
         * 绘制字体属性设置
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            // Link colour without underline, so the span reads as coloured text inside the
            // sentence.
            ds.setColor(getResources().getColor(R.color.text_blue1));
            ds.setUnderlineText(false);
        }
    }

    /**
     * 隐私政策ClickSpan
     */
    private class PrivacyPolicySpan extends ClickableSpan {
        @Override
        public void onClick(View view) {
            // Same flow as the agreement span, with the privacy policy title and URL.
            webIntent.putExtra("title", "隐私政策");
            webIntent.putExtra("url", ApiUrls.privacyPolicyUrl);
            webIntent.setClass(RegisterActivity.this, WebActivity.class);
            startActivity(webIntent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.text_blue1));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Dispatches on the response class: GetVCodeResponse starts the resend countdown,
     * BaseStringResponse carries the captcha image, and any other type is cast to the registration
     * LoginResponse. A new request type therefore needs its own branch ahead of that cast.
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        if(response instanceof GetVCodeResponse){
            getCodeButton.setEnabled(false);
            // Copied to a final local so the worker counts down from the value at send time,
            // normally 120.
            final int start = countdown;
            countdownThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    int left = start;
                    // Ticks once per second. Starting from 120, the button reads (119s)重发 after
                    // the first tick; at 0 it is re-enabled and relabelled, and countdown goes
                    // back to 120.
                    while (left > 0) {
                        try {
                            Thread.sleep(1000);
                            left--;
                            final int shown = left;
                            // Views may only be touched on the UI thread, so each tick posts its
                            // update there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    countdown = shown;
                                    getCodeButton.setText("(" + countdown + "s)重发");
                                    if (countdown <= 0) {
                                        getCodeButton.setEnabled(true);
                                        getCodeButton.setText("获取验证码");
                                        countdown = 120;
                                    }
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }
            });
            countdownThread.start();
        }else if(response instanceof BaseStringResponse){
            BaseStringResponse stringResponse = (BaseStringResponse)response;
            // Empty image data leaves the previous captcha image in place.
            if (!TextUtils.isEmpty(stringResponse.getData())) {
                imgCodeImage.setImageBitmap(BitmapUtils.decodeImage(stringResponse.getData()));
            }
        }else{
            LoginResponse.DataBean data = ((LoginResponse) response).getData();
            if (data != null) {
                // Token and doctor number go into the static StoragePaths fields for this process
                // and into preferences for later launches.
                StoragePaths.authToken = data.getToken();
                StoragePaths.pendingText = data.getDoctorNo();

                PreferenceHelper.putPreference(mContext, "token", StoragePaths.authToken);
                PreferenceHelper.putPreference(mContext, "uid", StoragePaths.pendingText);
                PreferenceHelper.putPreference(mContext, "phone", data.getPhone());
                PreferenceHelper.putPreference(mContext, "user_role", data.getRole());
                PreferenceHelper.putPreference(mContext, "user_sig", data.getSig());
                // Saves the request, as filled by the picker, the sex dialog and submit, as the
                // qualification record.
                PreferenceHelper.putPreference(mContext, "qualification_inf", JsonUtils.toJson(doctorRequest));
                Intent startActivity = new Intent(mContext, MainActivity.class);
                startActivity.putExtra("action", 3);
                startActivity(startActivity);
                // IM sign-in is attempted only when a doctor number came back.
                if(!TextUtils.isEmpty(StoragePaths.pendingText)){
                    loginIm(StoragePaths.pendingText);
                }
                ToastUtils2.showToast("注册成功");
                finish();
            } else {
                // A reply without data counts as failure and keeps this screen open.
                ToastUtils2.showToast("注册失败");
            }
        }
    }

    @Override
    protected void doGetErrorData(String errorMsg) {
        super.doGetErrorData(errorMsg);
        // Shows the server's error text after the base class has handled it.
        ToastUtils2.showToast(errorMsg);
    }

    @Override
    protected void initView() {
        // Created first because the picker, the sex dialog and submit all write into it.
        doctorRequest = new DoctorInfRequest();
        cityEdit = (EditText)findViewById(R.id.et_register_cityrname);
        doctorNameEdit = (EditText)findViewById(R.id.et_register_doctorname);
        // Routed to onClick, so the region picker opens only after the phone number passes its
        // checks.
        findViewById(R.id.et_register_cityrname).setOnClickListener(this);
        getCodeButton = (TextView)findViewById(R.id.tv_register_get_code);
        registerButton = (TextView)findViewById(R.id.tv_register);
        phoneEdit = (EditText)findViewById(R.id.et_register_username);
        codeEdit = (EditText)findViewById(R.id.et_register_code);
        invitationEdit = (EditText)findViewById(R.id.et_register_invitation);
        passwordEdit = (EditText)findViewById(R.id.et_register_password);
        protocolCheckBox = (AppCompatCheckBox)findViewById(R.id.cb_protocol);
        sexEdit = (EditText)findViewById(R.id.et_sex);
        ageEdit = (EditText)findViewById(R.id.et_age);
        agreeCheckBox = (AppCompatCheckBox)findViewById(R.id.iv_img);
        hintText = (TextView)findViewById(R.id.tv_hint);
        protocolText = (TextView)findViewById(R.id.tv_protocol);
        imgCodeLayout = (LinearLayout)findViewById(R.id.ll_show_img_code);
        imgCodeEdit = (EditText)findViewById(R.id.et_login_img_code);
        imgCodeImage = (ImageView)findViewById(R.id.iv_show_img);
        codeLayout = (RelativeLayout)findViewById(R.id.rl_show_code);
        imgCodeImage.setOnClickListener(this);

        CheckBox showPasswordView = (CheckBox)findViewById(R.id.cb_login_pwd);
        showPasswordView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggles between plain and masked text, then moves the cursor to the end of the
                // trimmed text so typing continues after it.
                if (isChecked) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                String content = passwordEdit.getText().toString().trim();
                if(!TextUtils.isEmpty(content)){
                    passwordEdit.setSelection(content.length());
                }
            }
        });

        // These views all click through onClick, so each first requires a valid phone number;
        // hintText has no case there, so after that check its click does nothing.
        getCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        agreeCheckBox.setOnClickListener(this);
        hintText.setOnClickListener(this);

        findViewById(R.id.tv_register_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, WebActivity.class);
                intent.putExtra("title","示例平台协议");
                intent.putExtra("url", "https://app.clinic.example:8443/html/app/protocol.html");
                startActivity(intent);
            }
        });

        protocolCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the protocol box only hides the keyboard; its checked state is read on
                // submit.
                KeyboardUtils.hideKeyboardFromView(invitationEdit, mContext);
            }
        });
        // Replaces the listener set above, so this box only hides the keyboard and its clicks
        // never reach onClick.
        agreeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboardFromView(invitationEdit, mContext);
            }
        });

        sexEdit.setOnClickListener(this);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly 11 trimmed characters saves the phone, shows the captcha row and
                // requests a captcha. Any other length hides both code rows and clears the captcha
                // image and input, so editing the number forces a new captcha.
                String phoneContent = s.toString().trim();
                if (phoneContent.length() == 11) {
                    phoneNumber = phoneEdit.getText().toString().trim();
                    KeyboardUtils.hideKeyboardFromView(phoneEdit, mContext);
                    PreferenceHelper.putPreference(mContext, "phone", phoneContent);
                    imgCodeLayout.setVisibility(View.VISIBLE);
                    sendImgCode();
                } else {
                    phoneNumber = phoneContent;
                    imgCodeLayout.setVisibility(View.GONE);
                    codeLayout.setVisibility(View.GONE);
                    imgCodeImage.setImageBitmap(null);
                    imgCodeEdit.setText("");
                }
            }
        });

        imgCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String codeContent = s.toString().trim();
                // Four characters reveal the SMS code row; the captcha text itself is judged by
                // the server when the SMS code is requested.
                if (codeContent.length() == 4) {
                    codeLayout.setVisibility(View.VISIBLE);
                } else {
                    codeLayout.setVisibility(View.GONE);
                }
            }
        });

        // In 《用户协议》和《隐私政策》, indices 1 to 5 cover 用户协议, and 8 to 13 cover 隐私政策 plus the closing
        // bracket; the text is set again after the second span is added.
        SpannableStringBuilder ssb = new SpannableStringBuilder(agreementTitle);
        ssb.setSpan(new UserAgreementSpan(), 1, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        protocolText.setText(ssb);

        ssb.setSpan(new PrivacyPolicySpan(), 8, agreementTitle.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        protocolText.setText(ssb);
        // LinkMovementMethod lets the spans receive taps.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        // The region download starts last; the picker becomes usable once it completes.
        loadAreaData();
    }

    @Override
    public void onClick(View v) {
        // Runs for every click routed here, so a missing or malformed number also blocks the
        // picker, captcha refresh, SMS request, submit and sex dialog.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils2.showToastRes(R.string.phone_not_null);
            return;
        } else if (!EmojiUtils.matches(phoneNumber, "^[1][0-9]+\\d{9}$")) {
            ToastUtils2.showToastRes(R.string.phone_format_error);
            return;
        }

        switch (v.getId()) {
            case R.id.et_register_cityrname://选择地区
                KeyboardUtils.hideKeyboardFromView(doctorNameEdit, mContext);
                if(pickerView != null) {
                    pickerView.show();
                }
                break;
            case R.id.iv_show_img:
                sendImgCode();
                break;
            case R.id.tv_register_get_code:
                HttpParams params = new HttpParams();
                params.put("mobileNo", phoneNumber);
                params.put("type", "register");
                // The server checks the typed captcha with the phone; success comes back as
                // GetVCodeResponse and starts the countdown.
                params.put("imgCode", imgCodeEdit.getText().toString().trim());
                getDataFromServer("https://app.clinic.example:8443/api/msg/msgSend/smsCode", params, GetVCodeResponse.class, true, getCodeButton);
                break;
            case R.id.tv_register:
                //确认同意服务协议才可进行下一步
                if(!protocolCheckBox.isChecked()){
                    ToastUtils2.showToastRes(R.string.need_agree_protocol);
                    return;
                }
                String code = codeEdit.getText().toString().trim();
                String inviteCode = invitationEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils2.showToastRes(R.string.vcode_not_null);
                    return;
                }
                // An empty password skips this check. Otherwise it must be 8 to 18 letters and
                // digits with at least one digit, one uppercase and one lowercase letter, so
                // abcd1234 fails and abcD1234 passes.
                if (!TextUtils.isEmpty(password) && !EmojiUtils.matches(password, "^(?![0-9]+$)(?![a-zA-Z]+$)(?![0-9A-Z]+$)(?![0-9a-z]+$)[a-zA-Z0-9]{8,18}")) {//大小写字母和数字，8-18位
                    ToastUtils2.showToastRes(R.string.pwd_format_error);
                    return;
                }
                if(TextUtils.isEmpty(cityEdit.getText().toString())){
                    ToastUtils2.showToast("请选择所在城市");
                    return;
                }
                if(!agreeCheckBox.isChecked()){
                    ToastUtils2.showToast("请阅读并同意服务协议和隐私政策");
                    return;
                }
                // Age and name are read only here, not through listeners; the same values are also
                // posted below.
                doctorRequest.setAge(ageEdit.getText().toString().trim());
                doctorRequest.setName(doctorNameEdit.getText().toString().trim());

                HttpParams data = new HttpParams();
                data.put("phone", phoneNumber);
                data.put("pwd", password);
                data.put("code", code);
                data.put("areaNo", areaNo);
                data.put("inviteCode", inviteCode);
                data.put("age", ageEdit.getText().toString().trim());
                data.put("sex", genderValue);
                data.put("name", doctorNameEdit.getText().toString().trim());

                // The reply is parsed as LoginResponse and lands in the last branch of
                // doGetDataSuccess.
                getDataFromServer("https://app.clinic.example:8443/api/doctor/add", data, LoginResponse.class, true, getCodeButton);
                break;
            case R.id.et_sex:
                showSexDialog();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the login screen and closes this one, then still passes the key to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_register, R.string.title_register);
    }

    /**
     * 处理返回键
     */
    @Override
    protected void titleBackHandle() {
        // Title-bar back takes the same route as the hardware back key.
        Intent intent = new Intent(mContext, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown worker so it no longer posts updates to the views of a destroyed
        // activity.
        if (countdownThread != null) {
            countdownThread.interrupt();
        }
        super.onDestroy();
    }
}
