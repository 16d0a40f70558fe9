/*
 * An activity base that sends files as multipart posts and saves downloaded files to a chosen
 * directory and name. uploadFile and uploadPicture send the file with a token header and hand a
 * parsed UpLoadPicResponse to onUploadPicSuccess. downloadFile and downloadFileWithDate report to
 * onDownloadSuccess or onDownloadFailed. uploadForRecognition posts an image, passes a
 * JinxueTypeBean to onRecognized and then deletes the local file. Loading state uses the static
 * LoadingDialog helpers with mContext, except in recognition, which holds its own dialog instance.
 */
package com.misarel.android.base;

import com.misarel.android.R;
import com.misarel.android.common.okhttp.response.JinxueTypeBean;
import com.misarel.android.common.okhttp.response.UpLoadPicResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.config.constant.JsonCallback;
import com.misarel.android.utils.LoadingDialog;
import com.misarel.android.utils.Logger;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ToastUtils2;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public abstract class BaseUploadFileActivity extends BaseActivity {

    /**
     * Created anew on each uploadForRecognition call and dismissed from that call's callbacks.
     */
    private LoadingDialog progressDialog;

    protected abstract void onUploadPicSuccess(UpLoadPicResponse response);

    protected void onRecognized(JinxueTypeBean response) {

    }

    protected void uploadFile(String url, File file) {
        // A null file only shows a toast; no request is made.
        if (file == null) {
            ToastUtils2.showToast(R.string.upload_pic_fail);
        } else {
            //拿到OkHttpRequest
            PostRequest request = OkGo.post(url);
            request.headers("token", StoragePaths.authToken);
            //拼接文件
            request.params("file", file);
            //执行网络请求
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
                public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    super.upProgress(currentSize, totalSize, progress, networkSpeed);
                }

                @Override
                public void onAfter(UpLoadPicResponse response, Exception e) {
                    super.onAfter(response, e);
                    // Dismissed here so that success and error both close the dialog.
                    LoadingDialog.dismiss(mContext);
                }

                @Override
                public void onSuccess(UpLoadPicResponse response, Call call, Response response2) {
                    // A null parsed response shows upload_pic_fail instead of calling the hook.
                    if (response == null) {
                        ToastUtils2.showToast(R.string.upload_pic_fail);
                    } else {
                        onUploadPicSuccess(response);
                    }
                }
            });
        }
    }

    /**
     * Same as uploadFile (the name ZfPrescriptionActivity uses).
     */
    protected void uploadPicture(String url, File file) {
        uploadFile(url, file);
    }

    /**
     * Downloads with 60 s read and write timeouts; the file is saved as destFileName in
     * destFileDir.
     */
    protected void downloadFile(String url, String destFileDir, String destFileName) {
        //拿到OkHttpRequest
        GetRequest request = OkGo.get(url);
        //超时时长配置
        request.readTimeOut(60000L);
        request.writeTimeOut(60000L);
        //执行网络请求
        request.execute(new FileCallback(destFileDir, destFileName) {
            @Override
            public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                // Example: 512 of 2048 bytes gives 25; when totalSize is 0 or less, which means
                // the size is unknown, it gives 0. The product is taken in long before the int
                // cast.
                int percent = totalSize > 0 ? (int) (100 * currentSize / totalSize) : 0;
                Logger.errorTagged("ok", "-----" + percent);
            }

            @Override
            public void onBefore(BaseRequest request) {
                LoadingDialog.showLoading(mContext);
            }

            @Override
            public void onSuccess(File file, Call call, Response response) {
                // The subclass hook runs before the dialog is dismissed.
                onDownloadSuccess(file);
                LoadingDialog.dismiss(mContext);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtils2.showMessage("下载失败");
                LoadingDialog.dismiss(mContext);
                // onDownloadFailed runs only when there was an HTTP response; a failure without
                // one only shows the toast.
                if (response != null) {
                    onDownloadFailed(response.message());
                }
            }
        });
    }

    /**
     * Works like downloadFile but adds date as a query parameter.
     */
    protected void downloadFileWithDate(String url, String destFileDir, String destFileName, String date) {
        //拿到OkHttpRequest
        GetRequest request = OkGo.get(url);
        request.params("date", date);
        //超时时长配置
        request.readTimeOut(60000L);
        request.writeTimeOut(60000L);
        //执行网络请求
        request.execute(new FileCallback(destFileDir, destFileName) {
            @Override
            public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                int percent = totalSize > 0 ? (int) (100 * currentSize / totalSize) : 0;
                Logger.errorTagged("ok", "-----" + percent);
            }

            @Override
            public void onBefore(BaseRequest request) {
                LoadingDialog.showLoading(mContext);
            }

            @Override
            public void onSuccess(File file, Call call, Response response) {
                onDownloadSuccess(file);
                LoadingDialog.dismiss(mContext);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtils2.showMessage("下载失败");
                LoadingDialog.dismiss(mContext);
                if (response != null) {
                    onDownloadFailed(response.message());
                }
            }
        });
    }

    // 下载成功
    public void onDownloadSuccess(File file) {

    }

    // 下载失败
    public void onDownloadFailed(String message) {

    }

    // 识别专用
    protected void uploadForRecognition(final File file, String url) {
        if (file == null) {
            ToastUtils2.showMessage("无法识别，重新上传");
        } else {
            progressDialog = new LoadingDialog(mContext, false, "");
            //拿到OkHttpRequest
            PostRequest request = OkGo.post(url);
            request.headers("token", StoragePaths.authToken);
            //拼接文件
            request.params("file", file);
            //执行网络请求
            request.execute(new JsonCallback<JinxueTypeBean>() {
                @Override
                public void onBefore(BaseRequest request) {
                    super.onBefore(request);
                    // Each dialog is shown here and dismissed in onError or onSuccess; onAfter
                    // leaves it alone.
                    progressDialog.show();
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    progressDialog.dismiss();
                    ToastUtils2.showMessage("无法识别，重新上传");
                }

                @Override
                public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    super.upProgress(currentSize, totalSize, progress, networkSpeed);
                }

                @Override
                public void onAfter(JinxueTypeBean response, Exception e) {
                    super.onAfter(response, e);
                }

                @Override
                public void onSuccess(JinxueTypeBean response, Call call, Response response2) {
                    progressDialog.dismiss();
                    if (response == null) {
                        ToastUtils2.showMessage("无法识别，重新上传");
                    } else {
                        onRecognized(response);
                    }

                    // Runs whether or not recognition succeeded, but only on this success path;
                    // after onError the local file is kept.
                    MedicineUtils.deleteMediaFile(mContext, file.toString());
                }
            });
        }
    }
}
