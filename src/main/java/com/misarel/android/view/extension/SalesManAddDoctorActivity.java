/*
 * Form screen where a representative adds a doctor by entering a name and a hospital and picking a
 * sex. onClick validates the three inputs in order and then posts them through submitDoctor. When
 * the server returns a non-empty string, doGetDataSuccess packs the form values and that string,
 * as the doctor number, into a visit-info DataBean. It returns the bean to the caller through
 * setResult on the launching intent and finishes. A blank reply leaves the screen open.
 */
package com.misarel.android.view.extension;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.common.okhttp.response.salesman.SalesManDoctorVisitInfoResponse;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;
import java.util.List;

public class SalesManAddDoctorActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout sexLayout;
    private TextView sexText;
    private EditText nameEdit;
    private EditText hospitalEdit;

    /**
     * Server code for the chosen sex, "MALE" or "FEMALE". It stays null until the picker confirms,
     * which blocks submission.
     */
    private String sexValue;

    /**
     * Built once in initView; it is shown from the sex row click.
     */
    private OptionsPickerView sexPicker;

    /**
     * 提交医生信息
     */
    private void submitDoctor() {
        // Sends the raw, untrimmed text of both fields along with the picker's sex code.
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        params.put("doctorName", nameEdit.getText().toString());
        params.put("hospital", hospitalEdit.getText().toString());
        params.put("sex", sexValue);

        getDataFromServer("https://api.herbal.example:8443//api/repere/visit/doctor/add", params, BaseStringResponse.class, true,null);
    }

    /**
     * 初始化性别选择
     */
    private void initSexPicker() {
        // The option order fixes the code mapping: index 0 is "男" and maps to MALE, and any other
        // index maps to FEMALE.
        final List<String> sexOptions = new ArrayList<>();
        sexOptions.add("男");
        sexOptions.add("女");

        OptionsPickerView.Builder pickerBuilder = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                sexText.setText(sexOptions.get(options1));
                if (options1 == 0) {
                    sexValue = "MALE";
                }else {
                    sexValue = "FEMALE";
                }
            }
        });
        pickerBuilder.setTitleText("选择类型");
        pickerBuilder.setCancelColor(R.color.black9);
        pickerBuilder.setSubmitColor(R.color.colorPrimary);
        pickerBuilder.setTitleColor(Color.BLACK);
        pickerBuilder.setTextColorCenter(Color.BLACK);
        pickerBuilder.setContentTextSize(20);
        // The picker cannot be dismissed by tapping outside it; the user must cancel or confirm.
        pickerBuilder.setOutSideCancelable(false);
        sexPicker = pickerBuilder.build();
        sexPicker.setPicker(sexOptions);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if ( response instanceof  BaseResponse){
            BaseStringResponse response1 = (BaseStringResponse) response;
            // An empty or null number ends the handler without a result, so the form stays open
            // for a retry.
            if (response1.getData() == null || "".equals(response1.getData())) {
                return;
            }
            // The result is attached to the intent that launched this screen, then passed back
            // with RESULT_OK.
            Intent intent = getIntent();
            SalesManDoctorVisitInfoResponse.DataBean dataBean = new SalesManDoctorVisitInfoResponse.DataBean();
            dataBean.setDoctorName(nameEdit.getText().toString());
            dataBean.setHospital(hospitalEdit.getText().toString());
            // The bean takes the displayed label, "男" or "女", not the MALE or FEMALE code sent to
            // the server.
            dataBean.setSex(sexText.getText().toString());
            dataBean.setDoctorNo(response1.getData());
            intent.putExtra("dataBean", dataBean);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 隐藏键盘
     * @param focusView 焦点所在控件
     */
    public void hideKeyBoard(View focusView) {
        // The given view is focused before its window token is used to hide the keyboard. Nothing
        // happens when the service is unavailable.
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            focusView.requestFocus();
            manager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    @Override
    protected void initView() {
        nameEdit = findViewById(R.id.et_search_doctor);
        hospitalEdit = findViewById(R.id.et_search_hospital);
        sexText = findViewById(R.id.tv_sex);

        findViewById(R.id.ll_doctor_select).setOnClickListener(this);
        sexLayout = findViewById(R.id.ll_select_sex);
        sexLayout.setOnClickListener(this);
        findViewById(R.id.tv_commit).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        // The picker is built during initView, so the sex row can show it on the first tap.
        initSexPicker();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_commit:
                // The checks run in order, name, then hospital, then sex, and only the first
                // failing one shows its toast. Whitespace-only input counts as empty.
                if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    ToastUtils2.showToast("请输入医生姓名");
                    return;
                }
                if (TextUtils.isEmpty(hospitalEdit.getText().toString().trim())) {
                    ToastUtils2.showToast("请输入医生所在医院地址");
                    return;
                }
                if (sexValue == null || "".equals(sexValue)) {
                    ToastUtils2.showToast("请选择医生性别");
                    return;
                }
                submitDoctor();
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.ll_select_sex:
                // The keyboard is hidden first so it does not cover the picker.
                hideKeyBoard(sexLayout);
                if (sexPicker != null) {
                    sexPicker.show();
                }
                break;
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_sales_man_add_doctor, R.string.title_add_doctor);
    }

}
