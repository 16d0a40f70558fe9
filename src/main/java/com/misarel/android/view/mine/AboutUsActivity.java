package com.misarel.android.view.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.GetVersionResponse;
import com.misarel.android.config.constant.JsonCallback;
import com.misarel.android.utils.MedicineUtils;
import com.lzy.okgo.request.BaseRequest;

import java.util.Calendar;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @describe 关于我们
 */

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Changes only when a reply with data arrives; a null reply or null data leaves its text and
     * enabled state as the layout set them.
     */
    private TextView tvUpdateStatus;
    private String updateUrl;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_about_us, R.string.title_about_me);
    }

    @Override
    protected void initView() {
        TextView versionTextView = (TextView) findViewById(R.id.tv_about_version);
        versionTextView.setText("版本号:".concat(MedicineUtils.getVersionName(mContext)));

        TextView copyrightTextView = (TextView) findViewById(R.id.tv_about_copyright);
        Calendar calendar = Calendar.getInstance();

        tvUpdateStatus = (TextView) findViewById(R.id.tv_content);
        tvUpdateStatus.setOnClickListener(this);

        // The end year is read from the device calendar when the screen opens, so the range always
        // ends at the current year.
        copyrightTextView.setText("Copyright © 2015-".concat(String.valueOf(calendar.get(Calendar.YEAR))));

        BaseRequest<GetVersionResponse> request = com.lzy.okgo.OkGo.post("https://app.medplatform.example:8443/api/doctor/version");
        request.params("version", "androidVersion");
        request.execute(new JsonCallback<GetVersionResponse>() {
            @Override
            public void onSuccess(GetVersionResponse getVersionResponse, Call call, Response response) {

                if (getVersionResponse != null && getVersionResponse.getData() != null) {
                    GetVersionResponse.DataBean data = getVersionResponse.getData();

                    try {
                        updateUrl = data.getUrl();
                    } catch (Exception e) {
                    }

                    // A null or empty url means no update, so the label is disabled and taps on it
                    // no longer reach onClick.
                    if (!TextUtils.isEmpty(updateUrl)) {
                        tvUpdateStatus.setText("有新版本");
                        tvUpdateStatus.setEnabled(true);
                    } else {
                        tvUpdateStatus.setText("已经是新版本");
                        tvUpdateStatus.setEnabled(false);
                    }

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the update label is given this listener, so other ids fall through and nothing
        // happens.
        if (i == R.id.tv_content) {
            startActivity(new Intent(this, UpdateActivity.class));

        }
    }
}
