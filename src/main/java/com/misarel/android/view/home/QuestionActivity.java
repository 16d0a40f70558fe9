package com.misarel.android.view.home;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;

/**
 * 操作问答: the questions and answers page of the help site.
 */
public class QuestionActivity extends BaseActivity {

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_question, R.string.title_operation_question);
    }

    @Override
    protected void initView() {
        WebView webView = findViewById(R.id.webview_question);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links stay inside this screen.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://wap.clinic.example/html/app/question.html?v=" + System.currentTimeMillis());
    }
}
