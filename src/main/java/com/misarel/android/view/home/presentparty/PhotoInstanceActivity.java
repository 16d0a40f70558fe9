/*
 * Screen that shows the photo-instance layout under its title string and sets click listeners with
 * empty bodies on the three picture views, so they respond to taps without doing anything further.
 */
package com.misarel.android.view.home.presentparty;

import android.view.View;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;

public class PhotoInstanceActivity extends BaseActivity {
    @Override
    protected void initView() {
        findViewById(R.id.pic1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.pic2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.pic3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void setLayout() {
        // The base class receives both the layout and the toolbar title resource.
        setLayoutView(R.layout.activity_photo_instance, R.string.Photo_Instance);
    }
}
