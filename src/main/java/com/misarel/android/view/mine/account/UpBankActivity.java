/*
 * Collects a bank name and a card number and sends them to the bank update endpoint, together with
 * the auth token and the card record id from the intent. Both fields must be non-empty before
 * anything is sent. On a successful response it shows a confirmation toast and closes the screen.
 */
package com.misarel.android.view.mine.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.model.HttpParams;

/**
 * 更换银行卡: replaces the bound card (extra "id" = the card record). The bank screen reloads the
 * card when it comes back.
 */
public class UpBankActivity extends BaseActivity {

    private EditText bankNameEdit;
    private EditText bankNumberEdit;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_up_bank, R.string.title_up_bank);
    }

    @Override
    protected void initView() {
        bankNameEdit = findViewById(R.id.et_bank_name);
        bankNumberEdit = findViewById(R.id.et_bank_number);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bankName = bankNameEdit.getText().toString().trim();
                String bankNumber = bankNumberEdit.getText().toString().trim();
                // Each check stops at the first empty field, so only one toast appears at a time;
                // input made only of spaces counts as empty because of the trim.
                if (TextUtils.isEmpty(bankName)) {
                    ToastUtils2.showToast("请输入开户银行");
                    return;
                }
                if (TextUtils.isEmpty(bankNumber)) {
                    ToastUtils2.showToast("请输入银行卡号");
                    return;
                }
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("id", getIntent().getStringExtra("id"));
                params.put("bankName", bankName);
                params.put("bankNumber", bankNumber);
                getDataFromServer("https://app.example:8443/api/bank/update", params, BaseResponse.class, true, v);
            }
        });
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        ToastUtils2.showToast("银行卡已更换");
        // The screen closes here, after super has handled the response, which returns the user to
        // the bank screen.
        finish();
    }
}
