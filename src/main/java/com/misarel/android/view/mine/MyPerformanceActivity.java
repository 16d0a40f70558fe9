/*
 * Performance screen that only sets its layout and title; initView finds no views and wires
 * nothing.
 */
package com.misarel.android.view.mine;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;

public class MyPerformanceActivity extends BaseActivity {
    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_performance, R.string.activity_performance);
    }

    @Override
    protected void initView() {

    }
}
