/*
 * Fills and shows one reusable centred popup for either a home notice or a home ad. attachActivity
 * must run first, because it creates the popup that showNotice and showAd both fill. Each show
 * call picks one of three layouts from its data: an image when one is given, otherwise a web page
 * when a URL is given, otherwise plain text. Button handlers close the popup, some of them also
 * store the item id in preferences under one shared key, and they report to the notice or ad
 * listener when one is set.
 */
package com.misarel.android.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.common.bean.HomeInfoBean;
import com.misarel.android.common.okhttp.response.MainAdResponse;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.PreferenceHelper;
import com.misarel.android.view.WebActivity;
import com.misarel.android.widget.RoundedWebView;
import com.misarel.android.widget.dialog.PopupMainWindow;

public class HomePopupHelper {

    /**
     * Used only by showAd's picture tap, as the context that starts the web page activity.
     */
    private Activity activity;

    /**
     * Created by attachActivity and reused by every later show call, so the views it holds keep
     * their state between calls.
     */
    private PopupMainWindow dialog;

    private HomePopupHelper.AdListener adListener;

    private NoticeListener noticeListener;

    /**
     * Returns this so the setters can be chained after it. Calling it again replaces both the
     * activity and the popup.
     */
    public HomePopupHelper attachActivity(Activity activity) {
        this.activity = activity;
        dialog = new PopupMainWindow(activity);
        return this;
    }

    public void setAdListener(HomePopupHelper.AdListener adListener) {
        this.adListener = adListener;
    }

    public void setNoticeListener(HomePopupHelper.NoticeListener noticeListener) {
        this.noticeListener = noticeListener;
    }

    /**
     * Needs attachActivity first, because dialog is used without a null check. Views are looked up
     * again and their handlers replaced on each call, so the buttons act only on the latest data.
     */
    public void showNotice(final Context context, final HomeInfoBean.Data.DataBeanResponse data) {
        final View contentView = dialog.getContentView();
        TextView tvContent = contentView.findViewById(R.id.tv_content);
        TextView tvKnow = contentView.findViewById(R.id.tv_know);
        // Four leading tab characters indent the first line of the text.
        tvContent.setText("\t\t\t\t" + data.getContent());
        ImageView ivClose = contentView.findViewById(R.id.iv_close);
        ImageView ivShow = contentView.findViewById(R.id.iv_show);
        LinearLayout popupShowLayout = contentView.findViewById(R.id.ll_popup_is_show);
        LinearLayout contentLayout = contentView.findViewById(R.id.ll_layout_content);
        LinearLayout offLayout = contentView.findViewById(R.id.ll_layout_off);
        WebView wvShow = (RoundedWebView) contentView.findViewById(R.id.wv_is_show);
        // The image wins: the text, close bar and web areas are hidden and only the picture shows,
        // even when a URL is also present.
        if (!TextUtils.isEmpty(data.getImage())) {
            popupShowLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            offLayout.setVisibility(View.GONE);
            wvShow.setVisibility(View.GONE);
            ivShow.setVisibility(View.VISIBLE);
            MedicineUtils.loadImageWithPlaceholderRes(ivShow, data.getImage(), -1);
            // Tapping the picture reports the notice through onNoticeClick and closes the popup.
            // It does not store the id, unlike tv_know.
            ivShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (noticeListener != null) {
                        noticeListener.onNoticeClick(data);
                    }
                    dialog.dismiss();
                }
            });
        } else if (!TextUtils.isEmpty(data.getUrl())) {
            // URL case: the text and the web view show together. The page loads with JavaScript
            // off and automatic windows blocked, and wide viewport plus overview mode scale it to
            // fit the view width.
            contentLayout.setVisibility(View.VISIBLE);
            offLayout.setVisibility(View.VISIBLE);
            popupShowLayout.setVisibility(View.GONE);
            ivShow.setVisibility(View.GONE);
            wvShow.setVisibility(View.VISIBLE);
            WebSettings webSettings = wvShow.getSettings();
            webSettings.setSaveFormData(true);
            webSettings.setJavaScriptEnabled(false);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            // TEXT_AUTOSIZING exists only from API 19 (KitKat), so older devices fall back to
            // NORMAL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            } else {
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            }
            wvShow.loadUrl(data.getUrl());
        } else {
            // No image and no URL: the text and the ll_popup_is_show block are shown, and the web
            // view and picture are hidden.
            contentLayout.setVisibility(View.VISIBLE);
            offLayout.setVisibility(View.VISIBLE);
            popupShowLayout.setVisibility(View.VISIBLE);
            wvShow.setVisibility(View.GONE);
            ivShow.setVisibility(View.GONE);
        }
        // Close only dismisses. The notice id is not stored, so unlike tv_know it does not mark
        // the notice as seen.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存本地sp 该广告已经展示过
                PreferenceHelper.put(context, "main_ad" + StoragePaths.pendingText, data.getId() + "");
                // The id is turned into text with + "", for example 42 becomes "42". It is stored
                // under the single key built from "main_ad" and StoragePaths.pendingText, so each
                // confirmation overwrites the last one. The popup closes before the listener runs.
                dialog.dismiss();
                if (noticeListener != null) {
                    noticeListener.onNoticeConfirm(data);
                }
            }
        });
        // Outside taps are set not to close the popup, so only the buttons or the picture close
        // it.
        dialog.setPopupGravity(Gravity.CENTER);
        dialog.setOutSideDismiss(false);
        dialog.showPopupWindow();
    }

    /**
     * Uses the same layout choice as showNotice, with three differences: the picture opens a web
     * page, both close and tv_know store the ad id, and both report through onAdClick.
     */
    public void showAd(final Context context, final MainAdResponse.DataBean ad) {
        final View contentView = dialog.getContentView();
        TextView tvContent = contentView.findViewById(R.id.tv_content);
        TextView tvKnow = contentView.findViewById(R.id.tv_know);
        tvContent.setText("\t\t\t\t" + ad.getContent());
        ImageView ivClose = contentView.findViewById(R.id.iv_close);
        ImageView ivShow = contentView.findViewById(R.id.iv_show);
        LinearLayout popupShowLayout = contentView.findViewById(R.id.ll_popup_is_show);
        LinearLayout contentLayout = contentView.findViewById(R.id.ll_layout_content);
        LinearLayout offLayout = contentView.findViewById(R.id.ll_layout_off);
        WebView wvShow = (RoundedWebView) contentView.findViewById(R.id.wv_is_show);
        if (!TextUtils.isEmpty(ad.getImage())) {
            popupShowLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            offLayout.setVisibility(View.GONE);
            wvShow.setVisibility(View.GONE);
            ivShow.setVisibility(View.VISIBLE);
            MedicineUtils.loadImageWithPlaceholderRes(ivShow, ad.getImage(), -1);
            ivShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens WebActivity from the attached activity with the ad's URL and an empty
                    // title. On this path the ad listener is not called and the id is not stored.
                    Intent intent = new Intent();
                    intent.putExtra("title", "");
                    intent.putExtra("url", ad.getUrl());
                    intent.setClass(activity, WebActivity.class);
                    activity.startActivity(intent);
                    dialog.dismiss();
                }
            });
        } else if (!TextUtils.isEmpty(ad.getUrl())) {
            contentLayout.setVisibility(View.VISIBLE);
            offLayout.setVisibility(View.VISIBLE);
            popupShowLayout.setVisibility(View.GONE);
            wvShow.setVisibility(View.VISIBLE);
            WebSettings webSettings = wvShow.getSettings();
            webSettings.setSaveFormData(true);
            webSettings.setJavaScriptEnabled(false);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            } else {
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            }
            wvShow.loadUrl(ad.getUrl());
        } else {
            // Text-only case: shows the content and ll_popup_is_show areas and hides the web view.
            contentLayout.setVisibility(View.VISIBLE);
            popupShowLayout.setVisibility(View.VISIBLE);
            wvShow.setVisibility(View.GONE);
        }
        // Close and tv_know behave the same here: each stores the ad id under the shared key,
        // closes the popup, then calls onAdClick, so the listener cannot tell which one was
        // tapped.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceHelper.put(context, "main_ad" + StoragePaths.pendingText, ad.getId() + "");
                dialog.dismiss();
                if (adListener != null) {
                    adListener.onAdClick(ad);
                }
            }
        });
        tvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存本地sp 该广告已经展示过
                PreferenceHelper.put(context, "main_ad" + StoragePaths.pendingText, ad.getId() + "");
                dialog.dismiss();
                if (adListener != null) {
                    adListener.onAdClick(ad);
                }
            }
        });
        dialog.setPopupGravity(Gravity.CENTER);
        dialog.setOutSideDismiss(false);
        dialog.showPopupWindow();
    }

    /**
     * Called after either button of an ad popup is tapped, with the ad that was shown.
     */
    public interface AdListener {
        void onAdClick(MainAdResponse.DataBean advertisementInfo);
    }

    /**
     * onNoticeClick follows a tap on the notice picture and onNoticeConfirm follows tv_know.
     * Closing with the close icon calls neither.
     */
    public interface NoticeListener {
        void onNoticeClick(HomeInfoBean.Data.DataBeanResponse bean);

        void onNoticeConfirm(HomeInfoBean.Data.DataBeanResponse bean);
    }

}
