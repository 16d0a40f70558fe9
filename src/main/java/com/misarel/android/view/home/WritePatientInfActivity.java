/*
 * Collects a patient's phone, name, sex and age before opening OpenPrescriptionActivity. Once the
 * phone field holds 11 characters, the server is asked whether that mobile number already belongs
 * to a member. If it does, the form is filled and locked, and memberNo and ageMonth are stored. On
 * "next", a blank memberNo means the patient is saved to the server first and the prescription
 * screen opens from the save response. Otherwise the prescription screen opens at once with the
 * stored member data.
 */
package com.misarel.android.view.home;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.PatientInfEntity;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.request.NewPatientInfRequest;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;
import com.misarel.android.common.okhttp.response.SavePatientInfResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.DateUtils;
import com.misarel.android.utils.KeyboardUtils;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;

import java.util.Calendar;
import java.util.Date;

/**
 * <p>类说明：填写患者信息
 */
public class WritePatientInfActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private EditText phoneInput;
    private EditText nameInput;
    private TextView nextButton;
    private com.bigkoo.pickerview.TimePickerView timePicker;
    private TextView ageView;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private RadioGroup sexGroup;
    private EditText ageInput;
    private TextView ageTitleView;
    /**
     * Blank means a new patient. It is set only by a successful lookup and cleared before each new
     * lookup.
     */
    private String memberNo;
    /**
     * Age in months from the lookup; used instead of the typed age when an existing member
     * continues.
     */
    private int ageMonth;
    /**
     * Starts as MALE and follows the radio group through onCheckedChanged, including checks set in
     * code after a lookup.
     */
    private Sex sex = Sex.MALE;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_write_patient_inf, R.string.title_write_patient_inf);
    }

    @Override
    protected void initView() {
        phoneInput = (EditText) findViewById(R.id.et_patient_phone);
        nameInput = (EditText) findViewById(R.id.et_patient_name);
        maleRadio = (RadioButton) findViewById(R.id.rb_patient_man);
        femaleRadio = (RadioButton) findViewById(R.id.rb_patient_woman);
        ageInput = (EditText) findViewById(R.id.et_patient_age);
        sexGroup = (RadioGroup) findViewById(R.id.rg_patient_sex);
        ageView = (TextView) findViewById(R.id.tv_patient_age);
        ageView.setClickable(false);
        ageTitleView = (TextView) findViewById(R.id.tv_patient_age_title);
        nextButton = (TextView) findViewById(R.id.tv_patient_next);
        sexGroup.setOnCheckedChangeListener(this);
        nextButton.setOnClickListener(this);
        ageView.setOnClickListener(this);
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
                // Only an exactly 11-character trimmed phone triggers a lookup. Editing back to 11
                // characters after a change sends another request.
                if (phone.length() == 11) {
                    queryMemberByMobile(phone);
                }
            }
        });

        initAgePicker();
    }

    //初始化年龄选择器
    private void initAgePicker() {
        // Calendar months are zero-based and day 0 rolls back one day, so set(1900, 1, 0) gives 31
        // January 1900 and the default selection becomes 31 January 1980. The range ends today.
        Calendar selectedDate = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(1900, 1, 0);
        endDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));

        selectedDate.set(1980, 1, 0);
        com.bigkoo.pickerview.TimePickerView.Builder pvCustomTime = new com.bigkoo.pickerview.TimePickerView.Builder(this, new com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The picked year and month are written only to ageView. The next button reads
                // ageInput, not this view.
                ageView.setText(DateUtils.formatWithPattern(date, DateUtils.yearMonthPattern));
            }
        });

        pvCustomTime.setDate(selectedDate);
        pvCustomTime.setRangDate(startDate, endDate);
        // Only the year and month wheels are shown.
        pvCustomTime.setType(new boolean[]{true, true, false, false, false, false});
        pvCustomTime.setOutSideCancelable(false);

        timePicker = pvCustomTime.build();
    }

    //根据手机号查询用户是否录入过
    private void queryMemberByMobile(String mobile) {
        // Clears the previous result and unlocks the name, age and sex inputs first, so a number
        // with no match leaves an editable form for a new patient.
        memberNo = "";
        ageInput.setText("");
        ageInput.setFocusable(true);
        ageInput.setFocusableInTouchMode(true);
        nameInput.setText("");
        nameInput.setFocusable(true);
        nameInput.setFocusableInTouchMode(true);
        maleRadio.setClickable(true);
        femaleRadio.setClickable(true);
        ageTitleView.setText("用户年龄:");
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("mobileNo", mobile);
        getDataFromServer("https://service.example:8443/api/doctor/findMemByMobile", params, GetPatientInfResponse.class, true, null);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E e) {
        if (e instanceof SavePatientInfResponse) {
            SavePatientInfResponse response = (SavePatientInfResponse) e;
            if (response.getData() != null) {
                SavePatientInfResponse.DataBean data = response.getData();
                // Phone, name, member number and age come from the server's save reply, but sex
                // comes from the local selection.
                PatientInfEntity patientInfEntity = new PatientInfEntity(data.getMobileNo(), data.getMemberName(), sex, data.getMemberNo(), "saoyisao", data.getAgeMonth());
                Intent it = new Intent(mContext, OpenPrescriptionActivity.class);
                it.putExtra("patientInf", patientInfEntity);
                startActivity(it);
                finish();
            } else {
                ToastUtils2.show("保存患者信息失败");
            }
        } else {
            GetPatientInfResponse response = (GetPatientInfResponse) e;
            if (response.getData() != null) {
                GetPatientInfResponse.DataBean data = response.getData();
                nameInput.setText(data.getMemberName());
                // An existing member's name, age and sex are locked so the stored record is used
                // as it is.
                nameInput.setFocusable(false);
                nameInput.setFocusableInTouchMode(false);
                ageInput.setFocusable(false);
                ageInput.setFocusableInTouchMode(false);
                maleRadio.setClickable(false);
                femaleRadio.setClickable(false);
                // A "male" value in any letter case checks the male button, and any other
                // non-empty value checks female. An empty value leaves the current choice.
                if (!TextUtils.isEmpty(data.getSex())) {
                    if ("male".equals(data.getSex().toLowerCase())) {
                        maleRadio.setChecked(true);
                    } else {
                        femaleRadio.setChecked(true);
                    }
                }
                ageMonth = data.getAgeMonth();
                // The age field shows the raw month count; for example, 30 years shows as 360.
                ageInput.setText(String.valueOf(ageMonth));
                memberNo = data.getMemberNo();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_patient_man:
                sex = Sex.MALE;
                break;
            case R.id.rb_patient_woman:
                sex = Sex.FEMALE;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_patient_age://点击事件
                // Hides the keyboard opened from the name field before the picker appears over it.
                KeyboardUtils.hideKeyboardFromView(nameInput, mContext);
                if (timePicker != null) {
                    timePicker.show();
                }
                break;
            case R.id.tv_patient_next://下一步
                // Checks run in order: phone length first, then name and age. The age text is not
                // trimmed, so a field holding only spaces passes the empty check.
                String phone = phoneInput.getText().toString().trim();
                String name = nameInput.getText().toString().trim();
                String age = ageInput.getText().toString();
                if (phone.length() != 11) {
                    ToastUtils2.show("电话号码格式错误");
                    return;
                }
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(age)) {
                    ToastUtils2.show("用户姓名和年龄不能为空");
                    return;
                }
                if (TextUtils.isEmpty(memberNo)) {
                    //新增患者信息
                    NewPatientInfRequest request = new NewPatientInfRequest();
                    request.setToken(StoragePaths.authToken);
                    // A new patient's age is sent as the raw typed text.
                    request.setAge(age);
                    request.setMemberName(name);
                    request.setMobileNo(phone);
                    request.setSex(sex);
                    getDataFromServer("https://service.example:8443/api/member/saveInfo", request, SavePatientInfResponse.class, true, nextButton);
                } else {
                    //进入处方开具页面
                    PatientInfEntity patientInfEntity = new PatientInfEntity(phone, name, sex, memberNo, "saoyisao", ageMonth);
                    Intent it = new Intent(mContext, OpenPrescriptionActivity.class);
                    it.putExtra("patientInf", patientInfEntity);
                    startActivity(it);
                    finish();
                }

                break;
        }
    }
}
