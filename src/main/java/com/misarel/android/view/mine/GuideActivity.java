/*
 * Shows the help site's user guide page in a WebView under the operation-guide title, with
 * JavaScript turned on.
 */
package com.misarel.android.view.mine;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;

/**
 * 使用指南: the user guide page of the help site.
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_question, R.string.title_operation_guide);
    }

    @Override
    protected void initView() {
        WebView webView = findViewById(R.id.webview_question);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links stay inside this screen.
        webView.setWebViewClient(new WebViewClient());
        // The current time in milliseconds is appended as v, so each opening asks for a distinct
        // URL rather than one a cache already holds.
        webView.loadUrl("https://wap.clinic.example/html/app/guide.html?v=" + System.currentTimeMillis());
    }
}
