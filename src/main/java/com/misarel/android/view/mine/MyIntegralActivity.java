/*
 * Shows the user's points screen. initView looks up the points total view and makes the detail
 * label open IntegralDetailActivity when tapped; setLayout supplies the layout and title.
 */
package com.misarel.android.view.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;

/**
 * 我的积分
 */

public class MyIntegralActivity extends BaseActivity implements View.OnClickListener {

    private TextView integralSumView;

    @Override
    protected void initView() {
        integralSumView = findViewById(R.id.tv_intefral_sum);
        findViewById(R.id.tv_intefral_detail).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the detail label is registered with this listener, so any other id is ignored.
        if (view.getId() == R.id.tv_intefral_detail) {
            startActivity(new Intent(mContext, IntegralDetailActivity.class));
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_my_intefral, R.string.title_my_intefral);
    }
}
