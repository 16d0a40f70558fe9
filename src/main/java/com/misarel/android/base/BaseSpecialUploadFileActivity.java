package com.misarel.android.base;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.config.constant.JsonCallback;
import com.misarel.android.utils.LoadingDialog;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Base for the profile, qualification, signature and digital-doctor screens that upload one image
 * at a time to the file service; the stored path comes back through onUploadSuccess.
 */
public abstract class BaseSpecialUploadFileActivity extends BaseActivity {

    protected abstract void onUploadSuccess(UpLoadPicResponse response);

    /** Uploads the file (multipart part "file", token as header and field). */
    protected void uploadImgFile(File file) {
        // A null file only shows a toast, and no request is sent.
        if (file == null) {
            ToastUtils2.showToast(R.string.upload_pic_fail);
            return;
        }
        PostRequest request = OkGo.post("https://api.example:8443/api/file/upload");
        request.headers("token", StoragePaths.authToken);
        request.params("token", StoragePaths.authToken);
        request.params("file", file);
        request.execute(new JsonCallback<UpLoadPicResponse>() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                LoadingDialog.showLoading(mContext);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtils2.showMessage("上传文件失败，请重试");
            }

            @Override
            public void onAfter(UpLoadPicResponse response, Exception e) {
                super.onAfter(response, e);
                LoadingDialog.dismiss(mContext);
            }

            @Override
            public void onSuccess(UpLoadPicResponse response, Call call, Response response2) {
                // An empty parse result counts as a failure, so onUploadSuccess never gets null.
                if (response == null) {
                    ToastUtils2.showToast(R.string.upload_pic_fail);
                } else {
                    onUploadSuccess(response);
                }
            }
        });
    }
}
