/*
 * Shows an agreement page in a WebView with scripts, zoom and script-opened windows turned off.
 * The page path comes from the "url" intent extra, and the toolbar title is set to the freelancer
 * cooperation agreement.
 */
package com.misarel.android.view.mine;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;

public class PrivacyActivity extends BaseActivity {


    @Override
    protected void initView() {
        WebView webview = findViewById(R.id.webview_question);
        WebSettings settings = webview.getSettings();
        // Text autosizing exists only from KitKat on, so older devices get the normal layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        //不支持js
        settings.setJavaScriptEnabled(false);
        //设置是否允许webview使用缩放的功能,我这里设为false，不允许缩放
        settings.setSupportZoom(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setSaveFormData(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //自己处理点击，这里能拿到url
                view.loadUrl(url);
                // Returning true after loading the link keeps every link inside this same WebView.
                return true;
            }
        });

        // The current time in milliseconds is appended after the path, so each load requests a
        // different URL. A missing extra becomes the text "null" in the URL.
        webview.loadUrl("https://wap.herbal-care.example/" + getIntent().getStringExtra("url") + System.currentTimeMillis());

        setToolBarTitle("自由职业者合作协议");
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_question, R.string.title_look_appoint_privacy);
    }
}
