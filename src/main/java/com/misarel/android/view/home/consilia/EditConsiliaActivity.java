/*
 * Screen that shows the case-editing layout and its title through setLayoutView; initView and
 * onClick have no behaviour.
 */
package com.misarel.android.view.home.consilia;

import android.view.View;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;

public class EditConsiliaActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_edit_consilia, R.string.title_edit_consilia);
    }

    @Override
    protected void initView() {

    }


    @Override
    public void onClick(View view) {

    }
}
