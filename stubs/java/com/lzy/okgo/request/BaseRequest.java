// Stand-in of OkGo 2.x (com.lzy.okgo), written for this project from the app's call sites;
// it is not the library's code.
package com.lzy.okgo.request;

import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request: URL, params, headers, per-request timeouts; execute(callback) sends it
 * asynchronously on OkHttp's dispatcher and delivers the callback on the main thread.
 *
 * The type parameter is not used by the stand-in; it exists because a caller declares
 * BaseRequest<GetVersionResponse>. execute takes a callback of any result type.
 */
public abstract class BaseRequest<T> {
    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();
    protected Object tag;
    protected CacheMode cacheMode;
    protected long readTimeOut;
    protected long writeTimeOut;

    protected BaseRequest(String url) {
        this.url = url;
    }

    /** Builds the OkHttp request from url, params and the given headers (common, then own). */
    protected abstract Request generateRequest(okhttp3.Headers allHeaders) throws Exception;

    // ---- parameters -------------------------------------------------------------------------

    public BaseRequest<T> params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public BaseRequest<T> params(String key, int value) {
        params.put(key, value);
        return this;
    }

    public BaseRequest<T> params(String key, File file) {
        params.put(key, file);
        return this;
    }

    public BaseRequest<T> params(HttpParams more) {
        params.put(more);
        return this;
    }

    // ---- headers, tag, cache, timeouts -------------------------------------------------------

    public BaseRequest<T> headers(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public BaseRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /**
     * The mode is only stored: nothing in this stub reads cacheMode, so responses are never
     * written to or served from a cache, unlike OkGo, which applies the chosen cache mode around
     * the network call.
     */
    public BaseRequest<T> cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public BaseRequest<T> readTimeOut(long millis) {
        this.readTimeOut = millis;
        return this;
    }

    public BaseRequest<T> writeTimeOut(long millis) {
        this.writeTimeOut = millis;
        return this;
    }

    public String getUrl() {
        return url;
    }

    // ---- execution ---------------------------------------------------------------------------

    public <R> void execute(final AbsCallback<R> callback) {
        final OkGo okGo = OkGo.getInstance();
        runOnMain(okGo, new Runnable() {
            @Override
            public void run() {
                callback.onBefore(BaseRequest.this);
                Call call;
                try {
                    HttpHeaders all = new HttpHeaders();
                    all.put(okGo.getCommonHeaders());
                    all.put(headers);
                    okhttp3.Headers.Builder hb = new okhttp3.Headers.Builder();
                    for (Map.Entry<String, String> h : all.asMap().entrySet()) {
                        hb.set(h.getKey(), h.getValue());
                    }
                    call = client(okGo).newCall(generateRequest(hb.build()));
                } catch (Exception e) {
                    callback.onError(null, null, e);
                    callback.onAfter(null, e);
                    return;
                }
                call.enqueue(new Delivery<R>(okGo, callback, okGo.getRetryCount()));
            }
        });
    }

    private OkHttpClient client(OkGo okGo) {
        OkHttpClient client = okGo.getOkHttpClient();
        if (readTimeOut <= 0 && writeTimeOut <= 0) {
            return client;
        }
        OkHttpClient.Builder b = client.newBuilder();
        if (readTimeOut > 0) {
            b.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        }
        if (writeTimeOut > 0) {
            b.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
        }
        return b.build();
    }

    private static void runOnMain(OkGo okGo, Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            okGo.getDelivery().post(r);
        }
    }

    /** OkHttp callback: converts on OkHttp's thread, then posts the result to the main thread. */
    private static final class Delivery<R> implements Callback {
        private final OkGo okGo;
        private final AbsCallback<R> callback;
        private int retriesLeft;

        Delivery(OkGo okGo, AbsCallback<R> callback, int retries) {
            this.okGo = okGo;
            this.callback = callback;
            this.retriesLeft = Math.max(0, retries);
        }

        @Override
        public void onFailure(Call call, IOException e) {
            if (retriesLeft > 0 && !call.isCanceled()) {
                retriesLeft--;
                call.clone().enqueue(this);
                return;
            }
            error(call, null, e);
        }

        @Override
        public void onResponse(Call call, Response response) {
            try {
                if (!response.isSuccessful()) {
                    error(call, response, new IllegalStateException(
                            "HTTP " + response.code() + " " + response.message() + " for " + call.request().url()));
                    return;
                }
                final R data;
                try {
                    data = callback.convertSuccess(response);
                } catch (Exception e) {
                    error(call, response, e);
                    return;
                }
                final Call c = call;
                final Response r = response;
                okGo.getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(data, c, r);
                        callback.onAfter(data, null);
                    }
                });
            } finally {
                response.close();
            }
        }

        private void error(final Call call, final Response response, final Exception e) {
            okGo.getDelivery().post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(call, response, e);
                    callback.onAfter(null, e);
                }
            });
        }
    }
}
