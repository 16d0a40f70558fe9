/*
 * Shows the qualification-audit success screen, whose only control is the tv_qualification_success
 * button that finishes the activity.
 */
package com.misarel.android.view.mine;

import android.view.View;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;

public class QualificationSuccessActivity extends BaseActivity {
    @Override
    protected void initView() {
        findViewById(R.id.tv_qualification_success).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QualificationSuccessActivity.this.finish();
            }
        });
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_qualification_success, R.string.title_qualification_check);
    }
}
