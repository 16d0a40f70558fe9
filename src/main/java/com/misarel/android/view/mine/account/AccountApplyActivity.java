/*
 * Gates the account application on agreement consent. The agreement link opens PrivacyActivity
 * with a relative page path in the "url" extra. The apply button starts InformationActivity only
 * when the protocol box is ticked.
 */
package com.misarel.android.view.mine.account;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.mine.PrivacyActivity;

/**
 * Agreement screen that must be accepted before moving on to InformationActivity.
 */
public class AccountApplyActivity extends BaseActivity {

    private TextView applyButton;
    private AppCompatCheckBox protocolCheckBox;
    private TextView agreementText;

    @Override
    protected void initView() {
        applyButton = findViewById(R.id.tv_apply);
        protocolCheckBox = findViewById(R.id.cb_protocol);
        agreementText = findViewById(R.id.tv_agreement);
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PrivacyActivity.class);
                intent.putExtra("url", "html/pay_treaty.html?v=");
                startActivity(intent);
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unticked box shows a toast naming the agreement and returns, so nothing is
                // started.
                if (!protocolCheckBox.isChecked()) {
                    ToastUtils2.showToast(mContext, "请阅读并同意《自由职业者合作协议》");
                    return;
                }
                startActivity(new Intent(AccountApplyActivity.this, InformationActivity.class));
            }
        });
    }

    @Override
    protected void setLayout() {
        // Gives the base activity both the layout and the title string.
        setLayoutView(R.layout.activity_account_apply, R.string.title_my_account_apply);
    }
}
