/*
 * Hosts a WebView page named by intent extras and lets that page drive native work through a
 * JavaScript bridge registered as "app". Bridge calls build server requests through the inherited
 * getDataFromServer. doGetDataSuccess then routes each typed response either to another screen or
 * back into the page through its callback function. zhenResponse holds the last getData payload
 * and is read again when responses arrive, so a response's routing depends on that call. The
 * activity also settles camera permission requests from the page, shows fullscreen video, and
 * shares invite content to WeChat.
 */
package com.misarel.android.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.SpecialListResponse;
import com.misarel.android.common.bean.UrlResponse;
import com.misarel.android.common.bean.ZFShareResponse;
import com.misarel.android.common.bean.ZhenResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.DataWebRespone;
import com.misarel.android.common.okhttp.response.SpecialDiseaseDetailResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.JsonUtils;
import com.misarel.android.utils.Logger;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.interrogation.CompletedInterrogationActivity;
import com.misarel.android.view.home.player.dialog.ShareDialog;
import com.misarel.android.view.home.presentparty.ChoicePrescriptionActivity;
import com.misarel.android.view.home.special.SpecialDiseaseActivity;
import com.misarel.android.wxapi.BitmapUtils;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WebActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private WebSettings webSettings;
    private WebChromeClientImpl chromeClient;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    //回传给网页的数据
    private String callbackData = "";
    private TextView titleView;
    /**
     * A single Intent reused for every ChoicePrescriptionActivity launch, unlike the local intents
     * built elsewhere.
     */
    private Intent intent = new Intent();
    //针灸id
    private String acupunctureIds = "";
    //zf/many 接口的id
    private String zfIds = "";
    /**
     * The last payload the page sent to getData. doGetDataSuccess reads its type and its idList
     * counts later.
     */
    private ZhenResponse zhenResponse;
    private TextView inviteView;
    private ZFShareResponse zfShareResponse;

    /**
     * The one web permission request still waiting for an answer, or null when there is none. It
     * is shared by the chrome client and onRequestPermissionsResult.
     */
    private PermissionRequest permissionRequest;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_webview, R.string.home_title);
    }

    private class WebChromeClientImpl extends WebChromeClient {
        private CustomViewCallback customViewCallback;
        private View customView;

        /**
         * Denies and clears any waiting request so the page is not left waiting. It is used on
         * permission refusal and in onDestroy.
         */
        public void denyPendingPermission() {
            if (permissionRequest != null) {
                permissionRequest.deny();
                permissionRequest = null;
            }
        }

        // 网页申请摄像头时需要动态申请权限
        @Override
        public void onPermissionRequest(final PermissionRequest request) {
            // A newer request replaces the stored one, and the older request is denied first so it
            // still gets an answer.
            if (permissionRequest != null) {
                permissionRequest.deny();
            }
            permissionRequest = request;
            boolean shouldShowRequestPermissionRationale = false;
            String[] requestedResources = request.getResources();
            for (String r : requestedResources) {
                // If video capture is among the requested resources, the whole request is granted
                // once the camera permission is held. Requests without video capture are denied.
                if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(r)) {
                    shouldShowRequestPermissionRationale = true;
                    break;
                }
            }
            if (shouldShowRequestPermissionRationale) {
                if (ContextCompat.checkSelfPermission(WebActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    if (permissionRequest != null) {
                        permissionRequest.grant(requestedResources);
                        permissionRequest = null;
                    }
                } else {
                    // The request stays in permissionRequest until onRequestPermissionsResult sees
                    // code 1001.
                    ActivityCompat.requestPermissions(WebActivity.this, new String[]{Manifest.permission.CAMERA}, 1001);
                }
            } else {
                if (permissionRequest != null) {
                    permissionRequest.deny();
                    permissionRequest = null;
                }
            }
        }

        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
            // Clears the field only when the cancelled request is the stored one, so a newer
            // pending request is not lost.
            if (permissionRequest == request) {
                permissionRequest = null;
            }
        }

        //WebView有关于进度条改变时的事件
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
        }

        //WebView全屏时的事件
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // Only one custom view is shown at a time. A second one is dismissed at once through
            // its own callback.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // The view is added to the decor view so the fullscreen content covers the whole
            // window, toolbar included.
            customView = view;
            customViewCallback = callback;
            ((ViewGroup) getWindow().getDecorView()).addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            //隐藏WebView
            webView.setVisibility(View.GONE);
            //切换为横屏
            WebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // WebView退出全屏时的事件
        @Override
        public void onHideCustomView() {
            // The WebView is shown again before the null check, so it reappears even when no
            // custom view was tracked.
            webView.setVisibility(View.VISIBLE);

            if (customView == null) {
                return;
            }

            customView.setVisibility(View.GONE);
            ((ViewGroup) getWindow().getDecorView()).removeView(customView);
            // Tells the WebView the fullscreen view is gone, and the field is then cleared so the
            // next onShowCustomView is accepted.
            customViewCallback.onCustomViewHidden();
            customView = null;//置空View

            WebActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            super.onHideCustomView();
        }


    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.web_process);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        titleView = (TextView) findViewById(R.id.tv_toolbar_title);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        inviteView = (TextView) findViewById(R.id.tv_invite);
        //设置支持透明效果
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        //设置软键盘的模式：SOFT_INPUT_ADJUST_RESIZE  这个属性表示Activity的主窗口总是会被调整大小，从而保证软键盘显示空间。
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Order matters: configureWebSettings creates chromeClient, which initData then installs
        // on the WebView.
        configureWebSettings();
        initData();

    }

    private void configureWebSettings() {
        chromeClient = new WebChromeClientImpl();
        webSettings = webView.getSettings();
        //允许JS执行
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //设置是否支持变焦缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        //自适应屏幕大小
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        //开启DOM缓存，开启LocalStorage存储（HTML 5的新特新）
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // Later calls override earlier ones, so plugin state ends as ON_DEMAND and wide viewport
        // is simply set twice.
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        //设置默认的中文编码防止乱码
        //有些手机有些显示字体也是乱码
        webSettings.setDefaultTextEncodingName("utf-8");
        //支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //js可以自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //实现网页适配
        webSettings.setUseWideViewPort(true);
        //设置支持插件
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //允许访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        // Lets the page start media without a tap. The method needs API 17, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The invite button is clickable only when the intent id is 21. Its ZFShareResponse
            // opens the share dialog in doGetDataSuccess.
            case R.id.tv_invite:
                HttpParams params = new HttpParams();
                params.put("token", StoragePaths.authToken);
                params.put("kind", "yugou");
                getDataFromServer("https://app.herbclinic.example:8443/api/doctor/share/content", params, ZFShareResponse.class, true, null);
                break;
        }
    }

    //供网页调用的接口
    private final class WebJsBridge {

        /**
         * 接收网页传来的数据
         */
        @JavascriptInterface
        public void getData(String json) {

            zhenResponse = JsonUtils.fromJson(json, ZhenResponse.class);
            //存的是针灸
            if (zhenResponse != null && !TextUtils.isEmpty(zhenResponse.getType()) && zhenResponse.getType().equals("a")) {
                // Joins the ids with commas and no trailing comma. For ids 3, 7, 9 the loop builds
                // "3,", then "3,7,", then "3,7,9".
                acupunctureIds = "";
                for (int i = 0; i < zhenResponse.getIdList().size(); i++) {
                    if (i == zhenResponse.getIdList().size() - 1) {
                        acupunctureIds = acupunctureIds + zhenResponse.getIdList().get(i).getId();
                    } else {
                        acupunctureIds = acupunctureIds + zhenResponse.getIdList().get(i).getId() + ",";
                    }
                }
                // The reply is a DataWebRespone. Since the stored type is "a", doGetDataSuccess
                // opens ChoicePrescriptionActivity with it.
                postToServer("https://app.herbclinic.example:8443/api/doctor/acupuncture/detail", acupunctureIds);
            } else if (zhenResponse != null && !TextUtils.isEmpty(zhenResponse.getType()) && zhenResponse.getType().equals("s")) {
                HttpParams params = new HttpParams();
                zfIds = "";
                for (int i = 0; i < zhenResponse.getIdList().size(); i++) {
                    if (i == zhenResponse.getIdList().size() - 1) {
                        zfIds = zfIds + zhenResponse.getIdList().get(i).getId();
                    } else {
                        zfIds = zfIds + zhenResponse.getIdList().get(i).getId() + ",";
                    }
                }
                params.put("token", StoragePaths.authToken);
                params.put("content", zfIds);
                // The SpecialListResponse reply gets its per-item counts copied from idList before
                // SpecialDiseaseActivity opens.
                getDataFromServer("https://app.herbclinic.example:8443/api/doctor/zf/many", params, SpecialListResponse.class, false, null);
            }
        }

        //关闭当前页面
        @JavascriptInterface
        public void getHome() {
            finish();
        }

        @JavascriptInterface
        public void getThirdParty() {
        }

        @JavascriptInterface
        public void getPlaster() {
            // A local Intent, separate from the reused field of the same name.
            Intent intent = new Intent();
            intent.putExtra("type", "fg");
            intent.setClass(mContext, CompletedInterrogationActivity.class);
            startActivity(intent);
        }

        //请求指定的zf详情
        @JavascriptInterface
        public void getPrescription(String zfId) {
            HttpParams params = new HttpParams();
            params.put("zfId", zfId);
            // A SpecialDiseaseDetailResponse with data opens SpecialDiseaseActivity and closes
            // this page.
            getDataFromServer("https://app.herbclinic.example:8443/api/doctor/zf/detail", params, SpecialDiseaseDetailResponse.class, false, null);
        }

        //打开膏方列表
        @JavascriptInterface
        public void getBookingDetails() {
            startActivity(new Intent(WebActivity.this, GaoFangListActivity.class));
        }

        @JavascriptInterface
        public void geturl(String json) {
            // The page chooses both the URL and the content that postToServer sends.
            UrlResponse urlResponse = JsonUtils.fromJson(json, UrlResponse.class);
            if (urlResponse != null) {
                postToServer(urlResponse.getUrl(), urlResponse.getContent());
            }
        }
    }

    private void postToServer(String url, String content) {
        // Any URL without the substring "http" is treated as a path on the app server, so "api/x"
        // becomes the base URL followed by "api/x".
        if (!url.contains("http")) {
            url = "https://app.herbclinic.example:8443/" + url;
        }
        HttpParams params = new HttpParams();
        // The token is added only for the app server's origin, so a page-supplied outside URL is
        // sent without it.
        if (isAppServerUrl(url)) {
            params.put("token", StoragePaths.authToken);
        }
        params.put("content", content);
        getDataFromServer(url, params, DataWebRespone.class, true, null);
    }

    /**
     * Compares scheme, host and port, ignoring path and case. A URL with no explicit port reports
     * -1, which does not equal 8443, so it is not matched. A missing scheme or host also fails the
     * check.
     */
    private static boolean isAppServerUrl(String url) {
        Uri target = Uri.parse(url);
        Uri base = Uri.parse("https://app.herbclinic.example:8443/");
        return base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getPort() == target.getPort();
    }

    // 转义后放入 JS 单引号字符串
    private static String escapeJs(String s) {
        // Escapes the text for a single-quoted JS string. Backslashes go first so the escapes
        // added later are not doubled: it's becomes it\'s and a\b becomes a\\b.
        if (s == null) {
            return null;
        }
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E e) {
        super.doGetDataSuccess(e);
        if (e instanceof SpecialDiseaseDetailResponse) {
            SpecialDiseaseDetailResponse specialResponse = (SpecialDiseaseDetailResponse) e;
            if (specialResponse.getData() != null) {
                Intent intent = new Intent();
                intent.putExtra("HomeSpecialDiseaseList", specialResponse);
                intent.putExtra("type", "establish");
                intent.setClass(this, SpecialDiseaseActivity.class);
                startActivity(intent);
                finish();
            }
        } else if (e instanceof SpecialListResponse) {
            SpecialListResponse specialResponse = (SpecialListResponse) e;
            if (specialResponse.getData() != null && specialResponse.getData().size() > 0) {
                for (int i = 0; i < specialResponse.getData().size(); i++) {
                    // Item i takes the count of entry i in the last getData payload, so the list
                    // is paired by position with that payload.
                    specialResponse.getData().get(i).shoppingNum = zhenResponse.getIdList().get(i).getNum();
                }
                Intent intent = new Intent();
                intent.putExtra("listData", specialResponse);
                intent.putExtra("type", "establish");
                intent.setClass(this, SpecialDiseaseActivity.class);
                startActivity(intent);
                finish();

            }
        } else if (e instanceof DataWebRespone) {
            DataWebRespone dataWebRespone = (DataWebRespone) e;
            // Routing uses the last getData payload, not which request produced this response. So
            // a geturl reply also opens ChoicePrescriptionActivity while a type "a" payload is
            // stored.
            if (zhenResponse != null && !TextUtils.isEmpty(zhenResponse.getType()) && zhenResponse.getType().equals("a")) {
                intent.putExtra("data", dataWebRespone);
                intent.putExtra("typeActivity", "");
                intent.setClass(mContext, ChoicePrescriptionActivity.class);
                startActivity(intent);
                finish();
            } else {
                callbackData = JsonUtils.toJson(dataWebRespone);
                // Posted to the WebView's thread, which then runs callback('<escaped json>') in
                // the page.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        StringBuilder url = new StringBuilder();
                        url.append("javascript:callback('");
                        url.append(escapeJs(callbackData) + "'");
                        url.append(")");

                        // evaluateJavascript exists from API 19 on. Older versions run the same
                        // script through a javascript: URL.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            webView.evaluateJavascript(url.toString(), null);
                        } else {
                            webView.loadUrl(url.toString());
                        }
                    }
                });
            }
        } else if (e instanceof ZFShareResponse) {
            zfShareResponse = (ZFShareResponse) e;
            // The WeChat API object is created once, on the first share response, and reused
            // afterwards.
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            }
            Dialog dialog = new ShareDialog(mContext, this, "膏方节", new ShareDialog.OnShareTypeListener() {
                @Override
                public void onShareType(int type) {
                    // Type 1 shares to a chat (scene 0) and type 2 to the timeline (scene 1). Type
                    // 4 opens GaofangActivity with the share URL, and other types do nothing.
                    switch (type) {
                        case 1:
                            shareWebpage(0, zfShareResponse.getData().getTitle(), zfShareResponse.getData().getSaleContent(), zfShareResponse.getData().getIcon(), zfShareResponse.getData().getUrl());
                            break;
                        case 2:
                            shareWebpage(1, zfShareResponse.getData().getTitle(), zfShareResponse.getData().getSaleContent(), zfShareResponse.getData().getIcon(), zfShareResponse.getData().getUrl());
                            break;
                        case 4:
                            Intent intent = new Intent();
                            intent.setClass(WebActivity.this, GaofangActivity.class);
                            intent.putExtra("shareUrl", zfShareResponse.getData().getUrl());
                            startActivity(intent);
                            break;
                        default:
                            break;
                    }
                }
            });
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    @Override
    protected void doGetErrorData(String error) {
        super.doGetErrorData(error);
        ToastUtils2.show(error);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request that onPermissionRequest started is handled, and on success
        // every resource the page asked for is granted.
        if (requestCode == 1001 && permissionRequest != null) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionRequest.grant(permissionRequest.getResources());
                permissionRequest = null;
            } else {
                // Refusal goes through denyPendingPermission so the page gets an answer and the
                // field is cleared.
                chromeClient.denyPendingPermission();
            }
        }
    }

    private void initData() {
        webView.setWebChromeClient(chromeClient);

        // The title extra sets the toolbar text, and one specific title hides the toolbar
        // entirely.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            titleView.setText(getIntent().getStringExtra("title"));
            if (getIntent().getStringExtra("title").equals("针灸")) {
                toolbar.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
            loadPage(getIntent().getStringExtra("url"));
        }
        // Only intent id 21 shows the invite button and attaches its click listener.
        if (getIntent().getIntExtra("id", 0) == 21) {
            inviteView.setVisibility(View.VISIBLE);
            inviteView.setOnClickListener(this);
        }
        webView.addJavascriptInterface(new WebJsBridge(), "app");
    }

    private IWXAPI wxApi;

    /**
     * Type 0 sends to a chat and any other value to the timeline. The thumbnail is always decoded
     * from a local resource. The transaction id is made unique with the current time. Any
     * exception is printed and the share is dropped.
     */
    private void shareWebpage(int type, String title, String content, String url, String shareUrl) {
        try {
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = shareUrl;
            WXMediaMessage msg = new WXMediaMessage(webPage);
            msg.title = title;
            msg.description = content;
            Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_load_error);
            msg.thumbData = BitmapUtils.toPngBytes(thumb, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "webpage" + System.currentTimeMillis();
            if (type == 0) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            req.message = msg;
            wxApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadPage(String url) {
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                // Runs after every finished page, including later navigations, and passes the
                // escaped content extra to the page's setTatble function.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("content"))) {
                    webView.loadUrl("javascript:setTatble('" + escapeJs(getIntent().getStringExtra("content")) + "')");
                }
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                Logger.error("网页加载失败");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL certificate error cancels that load.
                handler.cancel();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending permission is denied before destroy() so the page's request is answered
        // while the WebView still exists.
        webView.stopLoading();
        // 清除缓存数据
        webView.clearCache(true);

        // 拒绝尚未处理的权限请求
        WebChromeClient wcc = webView.getWebChromeClient();
        if (wcc instanceof WebChromeClientImpl) {
            ((WebChromeClientImpl) wcc).denyPendingPermission();
        }
        webView.destroy();
    }


}
