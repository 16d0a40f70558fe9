/*
 * Shows the individual screen's layout and title only; initView does nothing.
 */
package com.misarel.android.view.mine;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;

public class IndividualActivity extends BaseActivity {

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_individual, R.string.activity_individual);
    }

    @Override
    protected void initView() {
    }

}
