/*
 * A WebView subclass in which each constructor applies the same settings, so instances made in
 * code and instances inflated from layout behave alike.
 */
package com.misarel.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's in-page browser: a WebView with JavaScript and DOM storage on that opens links in
 * itself rather than in an outside browser.
 */
public class X5WebView extends WebView {
    public X5WebView(Context context) {
        super(context);
        initSettings();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        // Returning true after loading the URL here keeps every link navigation inside this view.
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom works, but no on-screen zoom buttons are shown.
        settings.setDisplayZoomControls(false);
        // Together with overview mode, pages are laid out at their viewport width and zoomed out
        // to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // Each load ignores the HTTP cache and goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }
}
