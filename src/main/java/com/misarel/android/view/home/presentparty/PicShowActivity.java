/*
 * Screen that shows one image with a title. Both come from the launching intent's "title" and
 * "imgurl" extras.
 */
package com.misarel.android.view.home.presentparty;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.utils.MedicineUtils;

public class PicShowActivity extends BaseActivity {

    private TextView titleView;
    private ImageView coverImage;

    @Override
    protected void initView() {
        titleView = findViewById(R.id.tv_toolbar_title);
        coverImage = findViewById(R.id.iv_pic_img);

        // An empty or missing title leaves the toolbar text set by the layout and base class.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            titleView.setText(getIntent().getStringExtra("title"));
        }

        // The image is loaded through loadImageWithPlaceholder only when a URL is given; otherwise
        // the view keeps whatever the layout sets.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("imgurl"))) {
            MedicineUtils.loadImageWithPlaceholder(coverImage, getIntent().getStringExtra("imgurl"));
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_pic_show, R.string.title_basis);
    }
}
