/*
 * Sets the share layout and title and routes the share button to shareContent with a fixed title.
 */
package com.misarel.android.view.home;

import android.view.View;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;

public class ShareActivity extends BaseActivity {
    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_share, R.string.title_share);
    }

    @Override
    protected void initView() {
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareContent("分享内容");
            }
        });
    }

    private void shareContent(String title) {

    }
}
