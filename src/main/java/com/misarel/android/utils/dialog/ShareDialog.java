/*
 * Shows a bottom-anchored, full-width dialog that previews content to share, either a poster
 * bitmap or a web page, and reports taps on share targets to a ShareActionListener. The
 * constructor only stores its arguments. onCreate inflates the layout, sets the window attributes,
 * binds the views, and then setupContent configures the WebView, picks which views show from the
 * type string, and attaches the click handlers. updateContent repeats the view choice for new
 * arguments. It depends on views bound in onCreate, so it must run after the dialog has been
 * created. setListener must be called before any share target is tapped.
 */
package com.misarel.android.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.misarel.android.R;
import com.misarel.android.utils.Logger;
import com.misarel.android.utils.SingleClickListener;

/**
 * 分享对话框，显示海报图片或网页预览
 */
public class ShareDialog extends Dialog {
    private Context context;
    private ShareActionListener listener;

    private View rootView;
    private WebView webView;
    private NestedScrollView scrollView;
    private RelativeLayout linkLayout;

    private ImageView closeView;
    private TextView titleText;
    private TextView bgLabel;
    private TextView bgLabelAlt;

    private RelativeLayout wechatLayout;
    private RelativeLayout momentsLayout;
    private RelativeLayout photoLayout;
    private RelativeLayout appUserLayout;

    /**
     * The values in these four fields are read only by setupContent during onCreate. updateContent
     * uses its own parameters and leaves these fields unchanged.
     */
    private String shareUrl;
    private String loadArg;
    private String shareType;
    private Bitmap shareImage;

    private ImageView imageView;

    /**
     * type selects the mode. The poster string shows bitmap. The purchase-link string loads webUrl
     * directly and afterwards calls the page's loadPage with arg. Any other type loads webUrl
     * appended to a fixed base address.
     */
    public ShareDialog(Context context, String type, Bitmap bitmap, String webUrl, String arg) {
        super(context, R.style.Dialog_Common);
        this.context = context;
        this.shareType = type;
        this.shareImage = bitmap;
        this.shareUrl = webUrl;
        this.loadArg = arg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_details_webview, null);
        // Anchors the window to the bottom edge, spanning the full width, with a height that wraps
        // the inflated content.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
        getWindow().setContentView(rootView);
        // bindViews must run before setupContent, because setupContent dereferences every bound
        // view.
        bindViews();
        setupContent();
    }

    private void bindViews(){
        scrollView = rootView.findViewById(R.id.nested_scroll_view);
        webView = rootView.findViewById(R.id.dialog_webview);
        imageView = rootView.findViewById(R.id.iv_show_img);
        wechatLayout = rootView.findViewById(R.id.rl_wechat);
        momentsLayout = rootView.findViewById(R.id.rl_moments);
        photoLayout = rootView.findViewById(R.id.rl_photo);
        linkLayout = rootView.findViewById(R.id.rl_link);
        titleText = rootView.findViewById(R.id.tv_title);
        closeView = rootView.findViewById(R.id.iv_close);
        bgLabel = rootView.findViewById(R.id.tv_bg);
        bgLabelAlt = rootView.findViewById(R.id.tv_bg1);
        appUserLayout = rootView.findViewById(R.id.rl_app_user);
    }

    private void setupContent() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webSettings.setLoadsImagesAutomatically(true); // 加载图片
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许js打开窗口
        webSettings.setUseWideViewPort(true);// 设置使用屏幕分辨率
        webSettings.setPluginState(WebSettings.PluginState.ON);//设置支持插件

        // Only the last call of each pair takes effect. The cache mode ends as LOAD_DEFAULT, and
        // the next line leaves the plugin state at ON_DEMAND.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // The link row is hidden in every mode here. Its click handler is still attached below but
        // cannot be tapped while the row is gone.
        linkLayout.setVisibility(View.GONE);
        // 根据分享类型，切换显示内容
        if ("分享宣传海报".equals(shareType)){
            scrollView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            bgLabel.setVisibility(View.VISIBLE);
            bgLabelAlt.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(shareImage);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            photoLayout.setVisibility(View.GONE);

            bgLabel.setVisibility(View.GONE);
            bgLabelAlt.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            appUserLayout.setVisibility(View.VISIBLE);

            // In purchase-link mode the URL is used as given. Every other non-poster type goes
            // through the base-address branch below.
            if ("分享购买链接".equals(shareType)){
                webView.loadUrl(shareUrl);//分享购买链接
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // Runs each time this client reports a finished page, including pages
                        // reached through the override above. Each time, it calls the page's
                        // JavaScript loadPage with loadArg wrapped in single quotes.
                        webView.loadUrl("javascript:loadPage('"+loadArg+"')");
                    }
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        Logger.error("网页加载失败");
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // Cancelling means a page whose certificate fails is not shown.
                        // onPageFinished's loadPage call then has no intended page to act on.
                        handler.cancel();// 证书错误时取消加载
                    }

                });
            }else {
                // The text "&type=app" is appended directly to shareUrl, so shareUrl is expected
                // to already carry a query. For example, "a?id=5" becomes the base address
                // followed by "a?id=5&type=app".
                webView.loadUrl("https://wap.clinic.example/" + shareUrl+"&type=app");
            }
        }

        // Each share target below reports to the listener and then dismisses the dialog. Each
        // sends fixed arguments: "" for WeChat and link, 0 for moments and photo.
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onWechatClick(ShareDialog.this, "");
                dismiss();
            }
        });
        momentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMomentsClick(ShareDialog.this, 0);
                dismiss();
            }
        });
        photoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPhotoClick(ShareDialog.this, 0);
                dismiss();
            }
        });
        linkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onLinkClick(ShareDialog.this, "");
                dismiss();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Neither text label dismisses the dialog. bgLabel sends an empty string and bgLabelAlt
        // sends a fixed non-empty marker, so the listener can tell them apart.
        bgLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onTextClick(ShareDialog.this, "");
            }
        });
        bgLabelAlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onTextClick(ShareDialog.this, "默认");
            }
        });
        // Only onSingleClick reports to the listener, passing "app". onFastClick is empty, so taps
        // routed there do nothing. The dialog stays open in both cases.
        appUserLayout.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                listener.onLinkClick(ShareDialog.this, "app");
            }
            @Override
            protected void onFastClick() {

            }
        });
    }

    public void setListener(ShareActionListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike setupContent, poster mode here also hides appUserLayout and shows photoLayout.
     * linkLayout and the click handlers are not touched.
     */
    public void updateContent(String type, Bitmap bitmap, String webUrl, String arg){
        if ("分享宣传海报".equals(type)){
            scrollView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

            bgLabel.setVisibility(View.VISIBLE);
            bgLabelAlt.setVisibility(View.VISIBLE);

            appUserLayout.setVisibility(View.GONE);

            photoLayout.setVisibility(View.VISIBLE);

            imageView.setImageBitmap(bitmap);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            photoLayout.setVisibility(View.GONE);

            imageView.setVisibility(View.GONE);
            bgLabel.setVisibility(View.GONE);
            bgLabelAlt.setVisibility(View.GONE);

            appUserLayout.setVisibility(View.VISIBLE);

            if ("分享购买链接".equals(type)){
                webView.loadUrl(webUrl);//分享购买链接
                // Each purchase-link call installs a new client that replaces the previous one.
                // Later page loads therefore call loadPage with this call's arg.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        Log.e("qqq", "------------加载完成--------"+arg);
                        webView.loadUrl("javascript:loadPage('"+arg+"')");
                    }
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        Logger.error("网页加载失败");
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        handler.cancel();// 证书错误时取消加载
                    }

                });
            }else {
                // The same base-address rule as setupContent applies, using the webUrl passed to
                // this call.
                webView.loadUrl("https://wap.clinic.example/" + webUrl+"&type=app");
            }
        }
    }

    /**
     * Callbacks fire from the click handlers with the fixed values set in setupContent. The int
     * parameters always receive 0, and the String parameters receive "", "app" or the text-label
     * marker.
     */
    public interface ShareActionListener{
        void onMomentsClick(Dialog dialog, int base64);

        void onLinkClick(Dialog dialog, String data);

        void onWechatClick(Dialog dialog, String url);

        void onTextClick(Dialog dialog, String url);

        void onPhotoClick(Dialog dialog, int imgData);

    }

}
