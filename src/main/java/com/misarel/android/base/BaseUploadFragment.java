/*
 * Uploads a file from a lazy-loading fragment to a fixed upload endpoint, sending the token as a
 * form field next to the file. While the request runs it shows the shared loading dialog. A parsed
 * UpLoadPicResponse goes to the subclass's onUploadSuccess, and a null one or a failure shows a
 * toast.
 */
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

public abstract class BaseUploadFragment extends BaseLazyFragment {
    protected void uploadFile(File file) {
        //拿到OkHttpRequest
        PostRequest request = OkGo.post("https://api.example:8443/api/file/upload");
        // The token goes as a form parameter here, not as the header that BaseUploadFileActivity
        // uses.
        request.params("token", StoragePaths.authToken);
        //拼接文件
        request.params("file", file);
        //执行网络请求
        request.execute(new JsonCallback<UpLoadPicResponse>() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                LoadingDialog.showLoading(context);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtils2.showMessage("上传文件失败，请重试");
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                super.upProgress(currentSize, totalSize, progress, networkSpeed);
            }

            @Override
            public void onAfter(UpLoadPicResponse response, Exception e) {
                super.onAfter(response, e);
                // Dismissed here so that success and error both close the dialog.
                LoadingDialog.dismiss(context);
            }

            @Override
            public void onSuccess(UpLoadPicResponse response, Call call, Response response2) {
                // A null parsed response shows upload_pic_fail instead of calling onUploadSuccess.
                if (response == null) {
                    ToastUtils2.showToast(R.string.upload_pic_fail);
                } else {
                    onUploadSuccess(response);
                }
            }
        });
    }

    protected abstract void onUploadSuccess(UpLoadPicResponse response);
}
