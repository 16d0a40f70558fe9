/*
 * Lets the user pick one of four font scales and previews a pick by changing the app's resource
 * configuration and recreating the screen; the pick is only saved on apply. Two preferences hold
 * the state: "font_size" is the applied scale and "font_size_hs" is the scale being previewed,
 * with 0 meaning no preview. Apply stores the preview as the applied scale, clears the preview and
 * broadcasts the new scale. Leaving through back or the title back button clears the preview and
 * restores the applied scale.
 */
package com.misarel.android.view.mine;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.widget.SetTextSizeView;

public class FontSizeActivity extends BaseActivity {


    private SetTextSizeView sizeView;
    private TextView applyButton;
    private int currentIndex;
    private float fontScale = 1.0f;

    /**
     * Changes fontScale on mContext's Resources configuration in place, so the pick shows once the
     * screen is recreated.
     */
    public void setFontScale(float fontScale) {
        Resources resources = mContext.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.fontScale = fontScale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    @Override
    protected void initView() {
        float hsFontSize = (float) PreferenceHelper.getPreference(mContext, "font_size_hs", 0f);
        // A non-zero preview means this run follows a recreate() from a slider pick. In that case
        // the slider must show the previewed scale, not the applied one.
        if (hsFontSize == 0) {
            fontScale = (float) PreferenceHelper.getPreference(mContext, "font_size", 1.0f);
        } else {
            fontScale = (float) PreferenceHelper.getPreference(mContext, "font_size_hs", 0f);
        }


        // Exact float comparison works because only these four literals are ever stored. Any other
        // value leaves currentIndex at its default of 0.
        if (fontScale == 0.8f) {
            currentIndex = 0;
        } else if (fontScale == 1f) {
            currentIndex = 1;
        } else if (fontScale == 1.2f) {
            currentIndex = 2;
        } else if (fontScale == 1.45f) {
            currentIndex = 3;
        }
        sizeView = (SetTextSizeView) findViewById(R.id.st_tv);
        sizeView.setCurrent(currentIndex);
        applyButton = (TextView) findViewById(R.id.tv_apply);
        sizeView.setOnPointResultListener(new SetTextSizeView.OnPointResultListener() {
            @Override
            public void onPointResult(int index) {
                // Each case sets the scale, then stores it as the preview so the recreated screen
                // can restore the slider position, then recreates the screen to redraw at the new
                // size.
                switch (index) {
                    case 0:
                        fontScale = 0.8f;
                        setFontScale(fontScale);
                        PreferenceHelper.putPreference(mContext, "font_size_hs", fontScale);
                        recreate();
                        break;
                    case 1:
                        fontScale = 1f;
                        setFontScale(fontScale);
                        PreferenceHelper.putPreference(mContext, "font_size_hs", fontScale);
                        recreate();
                        break;
                    case 2:
                        fontScale = 1.2f;
                        setFontScale(fontScale);
                        PreferenceHelper.putPreference(mContext, "font_size_hs", fontScale);
                        recreate();
                        break;
                    case 3:
                        fontScale = 1.45f;
                        setFontScale(fontScale);
                        PreferenceHelper.putPreference(mContext, "font_size_hs", fontScale);
                        recreate();
                        break;
                }
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview becomes the applied scale, and the preview is reset to 0 so the next
                // visit starts from the applied value.
                PreferenceHelper.putPreference(mContext, "font_size", fontScale);
                PreferenceHelper.putPreference(mContext, "font_size_hs", 0f);
                //发送广播通知刷新
                Intent intent = new Intent();
                intent.setAction("com.misarel.android.refresh");
                intent.putExtra("refresh", fontScale);
                sendBroadcast(intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Undoes any preview: the preview key is cleared and the configuration goes back to the
        // applied scale, which defaults to 1.0.
        PreferenceHelper.putPreference(mContext, "font_size_hs", 0f);
        setFontScale((float) PreferenceHelper.getPreference(mContext, "font_size", 1.0f));
        finish();
    }

    @Override
    protected void titleBackHandle() {
        // Same restore as the back key, for the toolbar back button.
        PreferenceHelper.putPreference(mContext, "font_size_hs", 0f);
        setFontScale((float) PreferenceHelper.getPreference(mContext, "font_size", 1.0f));
        finish();
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_font_size, R.string.font_size);
    }
}
