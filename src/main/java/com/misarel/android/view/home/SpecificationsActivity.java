/*
 * Opens a fixed page in a WebView with JavaScript enabled, under the specifications title.
 */
package com.misarel.android.view.home;

import android.webkit.WebView;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;

import java.util.List;

public class SpecificationsActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_specifications,R.string.activity_specifications);
    }

    @Override
    protected void initView() {
        List mapKind = (List) getIntent().getSerializableExtra("mapKind");
        webView = (WebView) findViewById(R.id.webview_question);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://wap.clinic-app.example/html/app/handlefee.html");
        webView.getSettings().setJavaScriptEnabled(true);
    }
}
