// Stand-in of OkGo 2.x (com.lzy.okgo), written for this project from the app's call sites;
// it is not the library's code.
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

/**
 * The shared client settings. The OkHttpClient is built lazily from the builder that
 * getOkHttpClientBuilder() returns; asking for the builder (or changing a timeout) drops the
 * built client, so changes made to the builder at any time (an SSL socket factory, an
 * interceptor) apply to every request sent afterwards.
 */
public class OkGo {
    private static volatile OkGo instance;
    private static Application context;

    private final OkHttpClient.Builder builder = new OkHttpClient.Builder();
    private OkHttpClient client;
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private volatile Handler delivery;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime = -1L;
    private int retryCount;
    private String debugTag;
    private Level debugLevel;

    private OkGo() {
    }

    public static void init(Application app) {
        context = app;
    }

    public static Context getContext() {
        return context;
    }

    public static OkGo getInstance() {
        OkGo o = instance;
        if (o == null) {
            synchronized (OkGo.class) {
                if (instance == null) {
                    instance = new OkGo();
                }
                o = instance;
            }
        }
        return o;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<T>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<T>(url);
    }

    // ---- client ------------------------------------------------------------------------------

    public synchronized OkHttpClient.Builder getOkHttpClientBuilder() {
        client = null;
        return builder;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = builder.build();
        }
        return client;
    }

    /** Main-thread handler on which callbacks are delivered. */
    public Handler getDelivery() {
        Handler h = delivery;
        if (h == null) {
            h = new Handler(Looper.getMainLooper());
            delivery = h;
        }
        return h;
    }

    // ---- common headers ----------------------------------------------------------------------

    public OkGo addCommonHeaders(HttpHeaders headers) {
        synchronized (commonHeaders) {
            commonHeaders.put(headers);
        }
        return this;
    }

    /** A copy of the common headers, taken when a request is built. */
    public HttpHeaders getCommonHeaders() {
        HttpHeaders copy = new HttpHeaders();
        synchronized (commonHeaders) {
            copy.put(commonHeaders);
        }
        return copy;
    }

    // ---- settings ----------------------------------------------------------------------------

    /** Kept only; the stand-in does not log requests. */
    public OkGo debug(String tag, Level level, boolean isLogException) {
        this.debugTag = tag;
        this.debugLevel = level;
        return this;
    }

    /** Kept only; the stand-in keeps no cache. */
    public OkGo setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    /** Kept only; the stand-in keeps no cache. */
    public OkGo setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    public synchronized OkGo setConnectTimeout(long millis) {
        builder.connectTimeout(millis, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public synchronized OkGo setReadTimeOut(long millis) {
        builder.readTimeout(millis, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public synchronized OkGo setWriteTimeOut(long millis) {
        builder.writeTimeout(millis, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    /** How many times a request is sent again after a connection failure (no HTTP response). */
    public OkGo setRetryCount(int retryCount) {
        this.retryCount = Math.max(0, retryCount);
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
