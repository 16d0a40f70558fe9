package com.misarel.android.view.mine;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;

/**
 * 联系我们: the contact page of the help site (doctor and salesman settings open it).
 */
public class ContactUsActivity extends BaseActivity {

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_question, R.string.title_contact_us);
    }

    @Override
    protected void initView() {
        WebView webView = findViewById(R.id.webview_question);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links stay inside this screen.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://wap.clinic.example/html/app/contact_us.html?v=" + System.currentTimeMillis());
    }
}
