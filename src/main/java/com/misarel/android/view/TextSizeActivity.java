/*
 * Lets the user choose between a standard and a large reading text size and saves the choice at
 * once. The choice is stored as a float scale under PreferenceHelper.textSizeKey: 1 for standard
 * and 1.3 for large. initData reads the stored scale to highlight the matching option and size the
 * preview hint. onClick writes the new scale and updates the same views, so the screen always
 * matches the saved value.
 */
package com.misarel.android.view;

import android.view.View;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.utils.PreferenceHelper;

public class TextSizeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each option has two views, an "A" glyph and a label, and both views of an option react to
     * clicks the same way.
     */
    private TextView doneView, hintView, standardAView, standardView, bigAView, bigView;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_text_size, R.string.activity_text_size);
    }

    @Override
    protected void initView() {
        doneView = (TextView) findViewById(R.id.tv_toolbar_right);
        hintView = (TextView) findViewById(R.id.tv_hint);
        standardAView = (TextView) findViewById(R.id.tv_biaozhu_a);
        standardView = (TextView) findViewById(R.id.tv_biaozhun);
        bigAView = (TextView) findViewById(R.id.tv_big_a);
        bigView = (TextView) findViewById(R.id.tv_big);
        // Must run after the findViewById calls above, because both helpers use the views straight
        // away.
        initData();
        initListener();
    }

    private void initData() {
        doneView.setText("完成");
        // When nothing is stored the default is 1, which selects standard. Any stored value above
        // 1 counts as large, so a saved 1.3 highlights the large pair.
        float textSize = PreferenceHelper.getFloatPreference(this, PreferenceHelper.textSizeKey, 1f);
        if (textSize > 1) {
            // 19.5 is 15 × 1.3, so the preview hint shows the large scale at the same ratio that
            // is saved for it.
            hintView.setTextSize(19.5f);
            standardAView.setTextColor(getResources().getColor(R.color.black3));
            standardView.setTextColor(getResources().getColor(R.color.black3));
            bigAView.setTextColor(getResources().getColor(R.color.shape_status_bg));
            bigView.setTextColor(getResources().getColor(R.color.shape_status_bg));
        } else {
            hintView.setTextSize(15);
            standardAView.setTextColor(getResources().getColor(R.color.shape_status_bg));
            standardView.setTextColor(getResources().getColor(R.color.shape_status_bg));
            bigAView.setTextColor(getResources().getColor(R.color.black3));
            bigView.setTextColor(getResources().getColor(R.color.black3));
        }
    }

    private void initListener() {
        doneView.setOnClickListener(this);
        standardAView.setOnClickListener(this);
        standardView.setOnClickListener(this);
        bigAView.setOnClickListener(this);
        bigView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The new scale is saved on tap, not on the done button, so leaving the screen any
            // other way still keeps the choice.
            case R.id.tv_biaozhu_a:
            case R.id.tv_biaozhun:
                PreferenceHelper.putFloatPreference(this, PreferenceHelper.textSizeKey, 1f);
                hintView.setTextSize(15);
                standardAView.setTextColor(getResources().getColor(R.color.shape_status_bg));
                standardView.setTextColor(getResources().getColor(R.color.shape_status_bg));
                bigAView.setTextColor(getResources().getColor(R.color.black3));
                bigView.setTextColor(getResources().getColor(R.color.black3));
                break;
            case R.id.tv_big:
            case R.id.tv_big_a:
                PreferenceHelper.putFloatPreference(this, PreferenceHelper.textSizeKey, 1.3f);
                hintView.setTextSize(19.5f);
                standardAView.setTextColor(getResources().getColor(R.color.black3));
                standardView.setTextColor(getResources().getColor(R.color.black3));
                bigAView.setTextColor(getResources().getColor(R.color.shape_status_bg));
                bigView.setTextColor(getResources().getColor(R.color.shape_status_bg));
                break;
            // The done button only closes the screen, because every selection has already been
            // persisted.
            case R.id.tv_toolbar_right:
                finish();
                break;
        }
    }
}
