/*
 * Shows the apply-audit screen: it sets the layout and title and adds no views, listeners or
 * requests.
 */
package com.misarel.android.view.mine.account;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;

public class ApplyAuditActivity extends BaseActivity {

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_apply_audit, R.string.title_apply_audit);
    }

    @Override
    protected void initView() {

    }
}
