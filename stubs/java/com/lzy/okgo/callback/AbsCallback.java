// Stand-in of OkGo 2.x (com.lzy.okgo), written for this project from the app's call sites;
// it is not the library's code.
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callback of one request. convertSuccess runs on OkHttp's thread; every other method is called
 * on the Android main thread, in the order onBefore, then onSuccess or onError, then onAfter.
 */
public abstract class AbsCallback<T> {

    /** Turns the HTTP response (status 2xx) into the value handed to onSuccess. */
    public abstract T convertSuccess(Response response) throws Exception;

    public void onBefore(BaseRequest<?> request) {
    }

    public void onSuccess(T t, Call call, Response response) {
    }

    /** response is null when no HTTP response arrived (connection failure, bad URL ...). */
    public void onError(Call call, Response response, Exception e) {
    }

    /** Runs after onSuccess (t set, e null) and after onError (t null, e set). */
    public void onAfter(T t, Exception e) {
    }

    /** Never called: the stand-in keeps no cache. */
    public void onCacheError(Call call, Exception e) {
    }

    /** Never called: the stand-in does not count uploaded bytes. */
    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    /** Called by FileCallback while it saves the body. */
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
