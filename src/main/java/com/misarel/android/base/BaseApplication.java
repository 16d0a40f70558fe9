package com.misarel.android.base;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.misarel.android.common.bean.MyObjectBox;
import com.misarel.android.config.constant.SslSocketFactories;
import com.misarel.android.support.AppForegroundObserver;
import com.misarel.android.utils.ActivityTracker;
import com.misarel.android.utils.MessageSink;
import com.misarel.android.utils.PreferenceHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import io.objectbox.BoxStore;

/**
 * Application class: the app context, and the HTTP client set up as the login screens do it, since
 * a start with a saved token passes no login screen.
 */
public class BaseApplication extends Application {

    /** System property "host:port" that points every *.example host at a local server. */
    public static final String SERVER_PROPERTY = "misarel.server";

    private static Context appContext;

    private BoxStore boxStore;
    private final AppSettings appSettings = new AppSettings();

    public static Context getAppContext() {
        return appContext;
    }

    /** The medicine cache database (ObjectBox), opened on first use. */
    public synchronized BoxStore getBoxStore() {
        if (boxStore == null) {
            boxStore = MyObjectBox.builder().directory(new File(getFilesDir(), "objectbox")).build();
        }
        return boxStore;
    }

    public AppSettings getAppSettings() {
        return appSettings;
    }

    /**
     * App-wide registrations: the screen waiting for a WeChat authorisation code registers here,
     * so that the WeChat callback can hand the code to it.
     */
    public static class AppSettings {
        private MessageSink registered;

        public void register(MessageSink sink) {
            registered = sink;
        }

        public void unregister(MessageSink sink) {
            if (registered == sink) {
                registered = null;
            }
        }

        /** The screen registered last, or null. */
        public MessageSink getRegistered() {
            return registered;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        ActivityTracker.getInstance().init(this);
        AppForegroundObserver.register(this);
        initHttpClient();
    }

    // Same settings as LoginPwdFragment.initHttpClient(), plus the local server switch.
    private void initHttpClient() {
        OkGo.init(this);
        HttpHeaders commonHeaders = new HttpHeaders();
        commonHeaders.put("token", (String) PreferenceHelper.getPreference(this, "token", ""));
        OkGo okGo = OkGo.getInstance();
        okGo.addCommonHeaders(commonHeaders);
        okGo.debug("OkGo", Level.OFF, true);
        okGo.setConnectTimeout(30000L);
        okGo.setReadTimeOut(30000L);
        okGo.setWriteTimeOut(30000L);
        okGo.setCacheMode(CacheMode.NO_CACHE);
        okGo.setCacheTime(-1L);
        okGo.setRetryCount(3);
        OkHttpClient.Builder builder = okGo.getOkHttpClientBuilder();
        SslSocketFactories.SslConfig sslConfig = SslSocketFactories.createDefaultConfig();
        builder.sslSocketFactory(sslConfig.socketFactory, sslConfig.trustManager);
        String server = System.getProperty(SERVER_PROPERTY);
        if (!TextUtils.isEmpty(server)) {
            builder.addInterceptor(new LocalServerInterceptor(server.trim()));
        }
    }

    /** Sends each request for a *.example host to http://host:port with the same path and query. */
    static final class LocalServerInterceptor implements Interceptor {
        private final String host;
        private final int port;

        LocalServerInterceptor(String hostPort) {
            int colon = hostPort.lastIndexOf(':');
            host = hostPort.substring(0, colon);
            port = Integer.parseInt(hostPort.substring(colon + 1));
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = request.url();
            if (url.host().endsWith(".example") || url.host().equals("example")) {
                HttpUrl local = url.newBuilder().scheme("http").host(host).port(port).build();
                request = request.newBuilder().url(local).build();
            }
            return chain.proceed(request);
        }
    }
}
