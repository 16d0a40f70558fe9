/*
 * Shows a web page whose URL and toolbar title come from the launching intent, keeping followed
 * links inside the same WebView with JavaScript and zoom turned off. Both the hardware back key
 * and the toolbar back step back through page history first and close the activity only when no
 * history is left.
 */
package com.misarel.android.view.home;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;

public class InviteActivity extends BaseActivity{
    private WebView webView;

    @Override
    protected void initView() {
        //传参
        Intent intent = getIntent();
        // Falls back to the doctor-invite title string when no title resource id is passed.
        int title = intent.getIntExtra("title",R.string.title_invite_doctor);
        setToolBarTitle(title);
        String url = intent.getStringExtra("url");

        webView = findViewById(R.id.webview_invite);
        WebSettings webSettings = webView.getSettings();

        //保存表单数据
        webSettings.setSaveFormData(true);

        webSettings.setJavaScriptEnabled(false);//设置js不可用
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setSupportZoom(false);//不支持缩放
        // TEXT_AUTOSIZING exists from KitKat on; older devices use the NORMAL layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        webView.setWebViewClient(webViewClient);
        // A missing or empty url leaves the page blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        setRightTextName("分享").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareLink("分享链接："+url);
            }
        });
    }

    //在当前WebView中打开链接
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps navigation in this view instead of
            // handing it to another app.
            webView.loadUrl(url);
            return true;
        }
    };

    //返回键优先回退网页
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no history the activity is finished, and the key still goes on to the default
        // handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_invite,R.string.title_invite_doctor);
    }

    @Override
    protected void titleBackHandle() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void shareLink(String text){
    }
}
