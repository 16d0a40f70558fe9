/*
 * Requests the pushed advertisement when the screen is built and fills the screen from the reply.
 * The content text is always set, followed by either a tappable image, or the link loaded in the
 * embedded WebView, or nothing more. After that the ad id is stored in preferences.
 */
package com.misarel.android.view.home;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.MainAdResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.WebActivity;

/**
 * 推广: the advertisement pushed to the doctor, shown as the home popup shows it (an image that
 * opens its link, else the linked page, else the text). Opening it marks the ad as read.
 */
public class DoctorPushAdActivity extends BaseActivity {

    private TextView contentText;
    private ImageView adImage;
    private WebView adWebView;

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_doctor_push_ad, R.string.title_doctor_push_ad);
    }

    @Override
    protected void initView() {
        contentText = findViewById(R.id.tv_content);
        adImage = findViewById(R.id.iv_show);
        adWebView = findViewById(R.id.wv_is_show);
        WebSettings webSettings = adWebView.getSettings();
        // JavaScript stays off; wide viewport with overview mode scales the page to the screen
        // width.
        webSettings.setJavaScriptEnabled(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        adWebView.setWebViewClient(new WebViewClient());

        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        getDataFromServer("https://app.service.example:8443/api/doctor/pushAd", params, MainAdResponse.class, true, null);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        // The generic callback is checked for the expected response type before casting.
        if (response instanceof MainAdResponse) {
            final MainAdResponse.DataBean ad = ((MainAdResponse) response).getData();
            // A reply without data shows a placeholder and stores no id.
            if (ad == null) {
                contentText.setText("暂无推广");
                return;
            }
            contentText.setText(ad.getContent());
            // The image wins over the link: with both set, the link opens only when the image is
            // tapped.
            if (!TextUtils.isEmpty(ad.getImage())) {
                adImage.setVisibility(View.VISIBLE);
                MedicineUtils.loadImageWithPlaceholderRes(adImage, ad.getImage(), -1);
                adImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An image without a link ignores taps.
                        if (TextUtils.isEmpty(ad.getUrl())) {
                            return;
                        }
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra("title", "");
                        intent.putExtra("url", ad.getUrl());
                        startActivity(intent);
                    }
                });
            } else if (!TextUtils.isEmpty(ad.getUrl())) {
                // With no image, the link is loaded inline; with neither, only the text shows, yet
                // the id is still stored.
                adWebView.setVisibility(View.VISIBLE);
                adWebView.loadUrl(ad.getUrl());
            }
            // Same key as the home popup, so an ad read here does not pop up again.
            PreferenceHelper.put(mContext, "main_ad" + StoragePaths.pendingText, ad.getId() + "");
        }
    }
}
