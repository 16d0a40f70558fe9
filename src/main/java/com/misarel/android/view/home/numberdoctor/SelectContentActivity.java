/*
 * Offers two content paths, and each one forwards the faceimg, sidefaceimg and soundurl extras
 * this screen was started with.
 */
package com.misarel.android.view.home.numberdoctor;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.view.home.special.SpecialDiseaseActivity;

public class SelectContentActivity extends BaseActivity implements View.OnClickListener {
    private ImageView systemButton, contentButton;

    @Override
    protected void initView() {
        systemButton = findViewById(R.id.iv_stsytem_zf);
        contentButton = findViewById(R.id.iv_zi_content);
        systemButton.setOnClickListener(this);
        contentButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            // The system path always sets doctortype to system and opens SpecialDiseaseActivity.
            case R.id.iv_stsytem_zf:
                Intent systemIntent = new Intent();
                systemIntent.putExtra("doctortype", "system");
                systemIntent.putExtra("faceimg", getIntent().getStringExtra("faceimg"));
                systemIntent.putExtra("sidefaceimg", getIntent().getStringExtra("sidefaceimg"));
                systemIntent.putExtra("soundurl", getIntent().getStringExtra("soundurl"));
                systemIntent.setClass(this, SpecialDiseaseActivity.class);
                startActivity(systemIntent);
                break;
            case R.id.iv_zi_content:
                Intent contentIntent = new Intent();
                contentIntent.putExtra("doctortype", "zi");
                contentIntent.putExtra("title", "专方推广科普文案");
                contentIntent.putExtra("type", "3");
                // The doctortype zi set above is overwritten with system whenever a faceimg extra
                // is present, and the media extras are forwarded only in that case. The title and
                // type 3 are sent either way.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("faceimg"))) {
                    contentIntent.putExtra("doctortype", "system");
                    contentIntent.putExtra("faceimg", getIntent().getStringExtra("faceimg"));
                    contentIntent.putExtra("sidefaceimg", getIntent().getStringExtra("sidefaceimg"));
                    contentIntent.putExtra("soundurl", getIntent().getStringExtra("soundurl"));
                }
                contentIntent.setClass(this, DownContentActivity.class);
                startActivity(contentIntent);
                break;
        }
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_select_content, R.string.activity_select_content);
    }
}
