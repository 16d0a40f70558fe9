package com.misarel.android.base;

import android.text.TextUtils;

import com.misarel.android.common.okhttp.response.GetVersionResponse;
import com.misarel.android.config.constant.JsonCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Base for home screens that check for a newer app version (same request as UpdateActivity) and
 * mark it, e.g. with a red dot on the settings icon.
 */
public abstract class BaseUpdateAppActivity extends BaseActivity {

    /** Asks the server for the latest version; the answer goes to onUpdateCheckFinished. */
    protected void checkVersion() {
        PostRequest request = OkGo.post("https://api.clinic.example:8443/api/doctor/version");
        request.params("version", "androidVersion");
        request.params("versionNum", 332);
        request.execute(new JsonCallback<GetVersionResponse>() {
            @Override
            public void onSuccess(GetVersionResponse response, Call call, Response response2) {
                // As in the settings screens: a download url means a newer version exists.
                boolean hasUpdate = false;
                if (response != null && response.getData() != null) {
                    hasUpdate = !TextUtils.isEmpty(response.getData().getUrl());
                }
                if (!isFinishing()) {
                    onUpdateCheckFinished(hasUpdate);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (!isFinishing()) {
                    onUpdateCheckFinished(false);
                }
            }
        });
    }

    /** hasUpdate: the server offers a newer version. */
    protected void onUpdateCheckFinished(boolean hasUpdate) {
    }
}
