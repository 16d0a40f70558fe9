/*
 * Edits one doctor profile field, hospital or graduate school, chosen by the "title" int extra.
 * The field is prefilled from MainActivity.doctorInfo. Save copies the trimmed text into a
 * FeedBackResponse that carries the stored auth token and posts it. On success the text goes back
 * to the caller under "inputInf" with RESULT_OK and the screen closes.
 */
package com.misarel.android.view.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.FeedBackResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.ToastUtils2;

public class InputInfActivity extends BaseActivity {
    private Intent intent;
    private TextView saveButton;
    private EditText inputField;
    // 输入的信息
    private String inputValue;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_input_inf, R.string.title_doctor_education);
    }

    /**
     * Runs only after the update request succeeds; the intent that started this screen is reused
     * to carry the result back.
     */
    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E result) {
        super.doGetDataSuccess(result);
        intent.putExtra("inputInf", inputValue);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initView() {
        intent = getIntent();
        final FeedBackResponse feedBack = new FeedBackResponse();
        feedBack.setToken(StoragePaths.authToken);
        // Falls back to R.string.title when the extra is missing, and then neither switch case
        // matches, so no profile field is set on the request.
        final int titleRes = intent.getIntExtra("title", R.string.title);
        setToolBarTitle(titleRes);
        inputField = findViewById(R.id.et_input_inf);
        inputField.setHint("请输入" + getResources().getString(titleRes));
        saveButton = setRightTextName("保存");
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputValue = inputField.getText().toString().trim();
                switch (titleRes) {
                    case R.string.title_doctor_company:
                        feedBack.setHospital(inputValue);
                        break;
                    case R.string.title_doctor_education:
                        feedBack.setGraduateSchool(inputValue);
                        break;
                }
                // Blank input, after trimming, is stopped here, so the request is never sent with
                // an empty value.
                if (!TextUtils.isEmpty(inputValue)) {
                    getDataFromServer("https://app.example:8443/api/doctor/updateInfo", feedBack, BaseResponse.class, true, saveButton);
                } else {
                    ToastUtils2.show("请输入信息");
                }
            }
        });
        if (titleRes == R.string.title_doctor_company) {
            inputField.setText(MainActivity.doctorInfo.getHospital());
        } else if (titleRes == R.string.title_doctor_education) {
            inputField.setText(MainActivity.doctorInfo.getGraduateSchool());
        }
    }
}
