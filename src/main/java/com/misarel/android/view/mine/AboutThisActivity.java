/*
 * Shows the about page: a WebView in the about-me layout loads a fixed welcome page with
 * JavaScript turned on.
 */
package com.misarel.android.view.mine;

import android.webkit.WebView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;

/**
 * @describe 关于我们
 */

public class AboutThisActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_about_this, R.string.title_about_me);
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webview_question);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://wap.medplatform.example/html/welcome_page.html");
        webView.getSettings().setJavaScriptEnabled(true);
    }
}
