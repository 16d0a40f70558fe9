/*
 * Displays a web page whose address and toolbar title come from the "url" and "title" intent
 * extras. initView finds the views, applies the WebView settings and then loads the page. Loading
 * also attaches a WebViewClient that toggles the progress bar, keeps link navigation inside this
 * WebView, logs load errors and cancels loads that hit certificate errors.
 */
package com.misarel.android.view;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.utils.Logger;

public class PrivacWebyActivity extends BaseActivity  {

    private WebView webView;
    private TextView titleText;
    private WebSettings webSettings;
    private ProgressBar progressBar;
    private void initData() {
        if(!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
            titleText.setText(getIntent().getStringExtra("title"));
        }

        // With no "url" extra, nothing is loaded and no WebViewClient is attached.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("url"))){
            loadPage(getIntent().getStringExtra("url"));
        }
    }

    private void initWebSettings() {
        webSettings = webView.getSettings();
        // JavaScript, zoom with built-in controls, the wide viewport and image loading are turned
        // on, and the app cache is stored under the app's cache directory.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setUseWideViewPort(true);

        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setAppCachePath(getCacheDir().getPath());
    }

    private void loadPage(final String pageURL) {
        webView.loadUrl(pageURL);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // The bar shows at each page start and hides at each finish, including navigations
                // that happen inside the view.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView and true is returned, so no other app
                // is asked to handle it.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only logs the error; the page and the progress bar are left to the other
                // callbacks.
                Logger.error("网页加载失败");
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // 证书无效时不再继续加载
                sslErrorHandler.cancel();
            }
        });
    }






    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.web_process);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        titleText = findViewById(R.id.tv_toolbar_title);
        // The settings are applied before initData so that the first load uses them.
        initWebSettings();
        initData();
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_webview, R.string.home_title);
    }

    @Override
    protected void titleBackHandle() {
        super.titleBackHandle();
        finish();
    }
}
