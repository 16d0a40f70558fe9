/*
 * Shows an inquiry form inside a WebView, fills it from a server template and routes the answers
 * the page returns. initView reads the intent extras that set the mode ("userInf", "status",
 * "inquiryType", "templateId"), then requests a template. doGetDataSuccess sorts each reply by its
 * response class. A template reply loads ApiUrls.fyInquiryUrl, and its onPageFinished pushes
 * content, answer, ageMonth, sex and inquiryType into the page's getIq. The submit button reads
 * getAnswer() from the page and hands the value to resultHandler, which calls the server, returns
 * the answer to the caller, or opens a follow-up screen whose result comes back through
 * onActivityResult.
 */
package com.misarel.android.view.home.fyprescribing;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarel.android.MainActivity;
import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.bean.FzGaoQuestionResponse;
import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.request.BaseClassResponse;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.UserListResponse;
import com.misarel.android.common.okhttp.response.questionInterrogation.UserInquiryDetailsRes;
import com.misarel.android.common.okhttp.response.salesman.BaseStringResponse;
import com.misarel.android.event.LabelHolder;
import com.misarel.android.utils.DialogUtils;
import com.misarel.android.utils.Logger;
import com.misarel.android.utils.ToastUtils2;
import com.misarel.android.view.home.UserActivity;
import com.misarel.android.view.mine.QualificationFirstActivity;
import com.misarel.android.widget.dialog.BottomDialogBuilder;
import com.misarel.android.widget.dialog.MenuItemData;
import com.misarel.android.widget.dialog.OnMenuItemSelectedListener;
import com.misarel.android.wxapi.BitmapUtils;
import com.lzy.okgo.model.HttpParams;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each getDataFromServer call names a response class, and doGetDataSuccess tells the replies apart
 * by that class. Fields hold both the mode taken from the intent and the latest replies, and later
 * steps read them.
 */
public class FyInterrogationActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private WebSettings webSettings;
    private Button submitButton;
    private TextView shareView;
    private TextView titleView;
    private CustomChromeClient chromeClient;
    /**
     * Template body from the server, passed as the first argument of the page's getIq. It stays
     * empty until a template reply arrives.
     */
    private String content = "";
    /**
     * Earlier answers to prefill in the page. Only the two "status" modes of initData set it.
     */
    private String answer = "";
    /**
     * Stays 0 unless the "userInf" user or the "agemonth" extra supplies an age.
     */
    private int ageMonth = 0;
    /**
     * Defaults to "MALE". In "userInf" mode a Sex other than FEMALE or MALE keeps the current
     * value.
     */
    private String sex = "MALE";
    /**
     * Last answer string from the page. Later server replies and activity results still read it
     * after the handler has run.
     */
    String result = null;
    /**
     * Sent as "id" with the answer. A 10100 result from a follow-up screen can replace it.
     */
    private String inquiryId = "";
    /**
     * Template id given back to the caller when request 10001 ends with result 100. It comes from
     * the template reply or from the "templateId" extra.
     */
    private String templateIdExtra = "";
    /**
     * Pending file-chooser callbacks for one Uri or an array of Uris. onActivityResult answers
     * them for request 10000 and clears them, trying the array form first.
     */
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathCallbacks;
    /**
     * One intent used both as the result sent to the caller and as the launch intent for
     * FYPathogenesisActivity, so extras put on it earlier stay on it.
     */
    private Intent resultIntent = new Intent();
    private String templateId;
    private BaseClassResponse classResponse;
    private BaseStringResponse stringResponse;
    /**
     * Set just before the share call and cleared on its reply or on any error. While it is set,
     * the next BaseStringResponse is read as the address to share instead of a template or a save
     * confirmation.
     */
    private boolean shareRequested = false;
    private UserListResponse.DataBean.RowsBean user;
    private FzGaoQuestionResponse gaoQuestionResponse;
    /**
     * App id passed to WXAPIFactory when building the share client.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI wxApi;
    /**
     * Receives the page's answer on the main thread and picks its route. With inquiryType
     * "plaster" the answer goes to getPlasterMedicineByF2F, whose FzGaoQuestionResponse reply
     * opens FzGaoQuestionActivity. Otherwise an empty or "null" answer is dropped. With a "status"
     * extra and "kaifang_leixing", the answer returns to the caller with code 200. With "status"
     * alone it opens FYPathogenesisActivity. With no "status" it is posted to record/create.
     * Example: status "新问诊单" with no kaifang_leixing opens FYPathogenesisActivity under request
     * 10001.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            result = (String) msg.obj;

            HttpParams params = new HttpParams();
            if (!TextUtils.isEmpty(getIntent().getStringExtra("inquiryType")) && getIntent().getStringExtra("inquiryType").equals("plaster")) {
                params.put("answer", result);
                params.put("ageMonth", ageMonth);
                params.put("sex", sex);
                params.put("templateId", templateId);
                params.put("id", inquiryId);
                // The member number takes priority, and the mobile number is sent only when no
                // member number is given. The same rule applies to dataBean below.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("memberNo"))) {
                    params.put("memberNo", getIntent().getStringExtra("memberNo"));
                } else {
                    params.put("mobileNo", getIntent().getStringExtra("mobileNo"));
                }
                params.put("name", getIntent().getStringExtra("name"));
                getDataFromServer("https://app.clinic.example:8443/api/fy/getPlasterMedicineByF2F", params, FzGaoQuestionResponse.class, true, null);
            } else {
                // evaluateJavascript reports a JavaScript null as the text "null", so that text is
                // treated like an empty answer.
                if (!TextUtils.isEmpty(result) && !result.equals("null")) {
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("status"))) {
                        if (!TextUtils.isEmpty(getIntent().getStringExtra("kaifang_leixing"))) {
                            resultIntent.putExtra("answer", result);
                            resultIntent.putExtra("templateId", templateId);
                            // Code 200 carries the answer and templateId straight back to the
                            // screen that opened this one.
                            setResult(200, resultIntent);
                            finish();
                        } else {
                            UserInquiryDetailsRes.DataBean dataBean = new UserInquiryDetailsRes.DataBean();
                            resultIntent.setClass(mContext, FYPathogenesisActivity.class);
                            dataBean.answer = result;
                            dataBean.ageMonth = ageMonth;
                            dataBean.sex = sex;
                            dataBean.templateId = templateId;
                            dataBean.inquiryId = inquiryId;
                            dataBean.name = getIntent().getStringExtra("name");
                            if (!TextUtils.isEmpty(getIntent().getStringExtra("memberNo"))) {
                                dataBean.menberNo = getIntent().getStringExtra("memberNo");
                            } else {
                                dataBean.mobileNo = getIntent().getStringExtra("mobileNo");
                            }
                            resultIntent.putExtra("userData", dataBean);
                            resultIntent.putExtra("status", "新问诊单");
                            // The result arrives in onActivityResult as request 10001, where code
                            // 100 or 10100 is handled.
                            startActivityForResult(resultIntent, 10001);
                        }


                    } else {
                        params.put("answer", result);
                        params.put("id", inquiryId);
                        // The reply is a BaseStringResponse. Data "修改成功" with status 1 closes the
                        // screen in doGetDataSuccess.
                        getDataFromServer("https://app.clinic.example:8443/api/record/create", params, BaseStringResponse.class, true, null);
                    }

                }
            }

        }
    };

    /**
     * Creates chromeClient, which initData attaches later, so this must run first. Where a setting
     * is set more than once, the last call wins: the cache mode ends as LOAD_DEFAULT and the
     * plugin state as ON_DEMAND.
     */
    private void initWebSettings() {
        chromeClient = new CustomChromeClient();
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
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
        webSettings.setDefaultTextEncodingName("utf-8");
        //这里设置是否加载图片
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setCacheMode((WebSettings.LOAD_DEFAULT));
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
    }

    /**
     * 生成不同的 id
     */
    private String makeTransactionId(final String prefix) {
        // Appends the current millisecond count to the prefix, so "webpage" with a count of 123
        // gives "webpage123". A null prefix gives the count alone.
        return prefix == null ? String.valueOf(System.currentTimeMillis()) : prefix + System.currentTimeMillis();
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_fy_interrogation, R.string.title_Interrogation_fy);
    }

    @Override
    protected void initView() {
        // Read before initData, which picks the template endpoint by whether this is empty.
        templateId = getIntent().getStringExtra("templateId");

        // The check keeps a second register call from throwing. onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        shareView = (TextView) findViewById(R.id.tv_toolbar_right);
        titleView = (TextView) findViewById(R.id.tv_toolbar_title);
        webView = (WebView) findViewById(R.id.web_process);
        submitButton = (Button) findViewById(R.id.go_prescription);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The order matters: the settings and chromeClient must exist before initData attaches the
        // client and starts the template request.
        initWebSettings();
        initData();

    }

    /**
     * Sets the mode from the intent, checking in order. "userInf" takes sex and age from the user.
     * Status "校正问诊单" is the correction mode, reads the id from "id" and labels the button "确定".
     * Any other status reads "inquiryId", except for "新问诊单", and labels the button "提交".
     * doGetDataSuccess later compares against these button labels.
     */
    private void initData() {
        shareView.setOnClickListener(this);
        if (getIntent().getSerializableExtra("userInf") != null) {
            user = (UserListResponse.DataBean.RowsBean) getIntent().getSerializableExtra("userInf");
            Sex sex1 = user.getSex();
            if (sex1 == Sex.FEMALE) {
                sex = "FEMALE";
            } else if (sex1 == Sex.MALE) {
                sex = "MALE";
            }
            ageMonth = user.getAgeMonth();
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("status")) && getIntent().getStringExtra("status").equals("校正问诊单")) {
            titleView.setText("校正问诊单");
            sex = getIntent().getStringExtra("sex");
            ageMonth = getIntent().getIntExtra("agemonth", 0);
            answer = getIntent().getStringExtra("answer");
            inquiryId = getIntent().getStringExtra("id");
            submitButton.setText("确定");
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("status"))) {
            if (!getIntent().getStringExtra("status").equals("新问诊单")) {
                inquiryId = getIntent().getStringExtra("inquiryId");
            }
            titleView.setText("问诊单");
            shareView.setText("分享");
            sex = getIntent().getStringExtra("sex");
            ageMonth = getIntent().getIntExtra("agemonth", 0);
            answer = getIntent().getStringExtra("answer");
            templateIdExtra = getIntent().getStringExtra("templateId");
            submitButton.setText("提交");
        }
        submitButton.setOnClickListener(this);
        webView.setWebChromeClient(chromeClient);
        // Exposes a JsBridge instance to page scripts under the name given here.
        webView.addJavascriptInterface(new JsBridge(), "getAnswer()");
        HttpParams params = new HttpParams();
        params.put("token", StoragePaths.authToken);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
            params.put("type", getIntent().getStringExtra("type"));
        }
        // Without a templateId, getFyNewInquiry returns a BaseClassResponse with the id, content
        // and name. With one, v2GetInquiryById returns a BaseStringResponse whose data is the
        // content.
        if (TextUtils.isEmpty(templateId)) {
            getDataFromServer("https://app.clinic.example:8443/api/inquiry/getFyNewInquiry", params, BaseClassResponse.class, true, null);
        } else {
            params.put("templateId", templateId);
            getDataFromServer("https://app.clinic.example:8443/api/inquiry/v2GetInquiryById", params, BaseStringResponse.class, true, null);
        }
    }

    /**
     * Takes a LabelHolder posted on EventBus and delivers it on the main thread. A null label is
     * ignored. A non-empty label is used as the recipient number for an INQUIRY chat message
     * carrying templateId. Its BaseResponse reply falls through to the "发送成功" toast in
     * doGetDataSuccess.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendInterrogtion(LabelHolder holder) {
        if (holder.getLabel() == null) {
            return;
        }
        if (!holder.getLabel().equals("")) {
            HttpParams params = new HttpParams();
            params.put("toNo", holder.getLabel());
            params.put("type", "INQUIRY");
            params.put("templateId", templateId);
            getDataFromServer("https://app.clinic.example:8443/api/chat/sendMsg", params, BaseResponse.class, true, null);
        }
        EventBus.getDefault().removeStickyEvent(this);
    }

    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        if (response instanceof BaseClassResponse) {
            // Kept so the QR-code menu item can read the template name from it.
            classResponse = (BaseClassResponse) response;
            if (classResponse.getStatus() == 1) {
                templateIdExtra = classResponse.getData().getId();
                content = classResponse.getData().getContent();
                // Adopting the server id here gives the share, QR-code and chat actions a template
                // id even when none was passed in.
                templateId = templateIdExtra;
                loadPage(ApiUrls.fyInquiryUrl);
            }

        } else if (response instanceof FzGaoQuestionResponse) {
            gaoQuestionResponse = (FzGaoQuestionResponse) response;
            Intent intent = new Intent(this, FzGaoQuestionActivity.class);
            intent.putExtra("fz_gao", gaoQuestionResponse);
            intent.putExtra("ageMonth", ageMonth);
            intent.putExtra("sex", sex);
            intent.putExtra("templateId", templateId);
            intent.putExtra("answer", result);
            intent.putExtra("memberNo", getIntent().getStringExtra("memberNo"));
            intent.putExtra("name", getIntent().getStringExtra("name"));
            intent.putExtra("phone", getIntent().getStringExtra("phone"));
            startActivityForResult(intent, 2001);
        } else if (response instanceof BaseStringResponse) {
            stringResponse = (BaseStringResponse) response;
            // The reply type alone cannot tell apart a share address, a save confirmation and
            // template content, so the flag and the data text decide.
            if (shareRequested) {
                // The share request's reply is the address of the form to share.
                shareRequested = false;
                shareWebpage(stringResponse.getData());
            } else if (!TextUtils.isEmpty(stringResponse.getData()) && stringResponse.getData().equals("修改成功")) {
                // With status 1, either button label closes the screen. Any other label leaves it
                // open.
                if (stringResponse.getStatus() == 1) {
                    if (submitButton.getText().toString().trim().equals("确定")) {
                        finish();
                    } else if (submitButton.getText().toString().trim().equals("提交")) {
                        finish();
                    }
                }

            } else {
                // Any other string reply is treated as template content, and the form page is
                // loaded again.
                content = stringResponse.getData();
                loadPage(ApiUrls.fyInquiryUrl);
            }

        } else {
            // Reached by replies of other types, such as the chat/sendMsg reply.
            ToastUtils2.showToast("发送成功");
        }

    }

    private void loadPage(String url) {
        // The client is set right after loading starts, so the finish callback still fires for
        // this load.
        webView.loadUrl(url);
        //开始加载
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.debugTagged("webview-------", "加载完成");
                // Passes the values as quoted JavaScript string arguments. Example: content "abc",
                // answer "", ageMonth 30, sex "MALE" and no inquiryType extra give
                // javascript:getIq('abc','','30','MALE','null'), because a null extra joins the
                // string as "null".
                webView.loadUrl("javascript:getIq('" + content + "'," + "'" + answer + "','" + ageMonth + "','" + sex + "','" + getIntent().getStringExtra("inquiryType") + "')");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.error("网页加载失败");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of going on.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Every link opens inside this WebView, and returning true stops the system from
                // handling it too.
                view.loadUrl(url);
                return true;

            }
        });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 10000) {
            if (filePathCallbacks == null) {
                return;
            }
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK && intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            filePathCallbacks.onReceiveValue(results);
            // Cleared so that a later chooser request starts with no stale callback.
            filePathCallbacks = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Routes each returning screen by its request and result codes. A pair not listed here is
        // ignored.
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 10000) {
            if (filePathCallback == null && filePathCallbacks == null) {
                return;
            }
            // Get the response
            Uri response = (intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData());
            if (this.filePathCallbacks != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
            } else if (this.filePathCallback != null) {
                // Send the response back to the view
                filePathCallback.onReceiveValue(response);
                filePathCallback = null;
            }
        } else if (requestCode == 2001 && resultCode == 2001) {
            // gaoQuestionResponse is set just before FzGaoQuestionActivity is started with 2001,
            // so it is available here. Code 201 returns the inquiry id, physically, gaofang_data
            // and the answer.
            resultIntent.putExtra("inquiryID", gaoQuestionResponse.getData().getInquiryID());
            resultIntent.putExtra("physically", intent.getStringExtra("physically"));
            resultIntent.putExtra("gaofang_data", intent.getSerializableExtra("gaofang_data"));
            resultIntent.putExtra("answer", result);
            setResult(201, resultIntent);
            finish();
        } else if (requestCode == 10001 && resultCode == 100) {
            // Builds a fresh intent, so extras left on resultIntent are not part of this code 200
            // result.
            Intent intent1 = new Intent();
            intent1.putExtra("GetFyMedicineResponse", intent.getSerializableExtra("GetFyMedicineResponse"));
            intent1.putExtra("syndrome", intent.getStringExtra("syndrome"));
            intent1.putExtra("templateId", templateIdExtra);
            intent1.putExtra("answer", result);
            setResult(200, intent1);
            finish();
        } else if (requestCode == 10001 || requestCode == 2001) {
            // Stores the inquiry id returned by the follow-up screen, so the next submit sends it
            // as "id".
            if (resultCode == 10100) {
                inquiryId = intent.getStringExtra("inquiryID");
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history first and leaves the screen only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_prescription:
                // The callback runs on the main thread with the JSON-encoded return value of
                // getAnswer. Non-empty values go to resultHandler as a Message.
                webView.evaluateJavascript("javascript:getAnswer()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
                            Logger.error("js返回的结果为=" + value);
                            Message message = new Message();
                            message.what = 1;
                            message.obj = value;
                            resultHandler.sendMessage(message);
                        }
                    }
                });
                break;
            case R.id.tv_toolbar_right:
                // A retryCount of 0 shows the certification prompt instead of the share menu.
                if (StoragePaths.retryCount == 0) {
                    showNotCertifiedDialog();
                } else {
                    BottomDialogBuilder builder = new BottomDialogBuilder(this);
                    builder.setTitleRes(R.string.share_title1);
                    builder.setOrientation(LinearLayout.HORIZONTAL);
                    builder.setIconSize(120);
                    builder.addMenu(R.menu.menu_interrogation, new OnMenuItemSelectedListener() {
                        @Override
                        public void onItemSelected(MenuItemData item) {
                            // Menu items are matched by title text. Any title other than these two
                            // asks the server for a share address.
                            if (item.getTitle().equals("系统用户")) {
                                Intent intent = new Intent(FyInterrogationActivity.this, UserActivity.class);
                                intent.putExtra("userType", "用户发送问诊单");
                                startActivity(intent);
                            } else if (item.getTitle().equals("生成二维码")) {
                                Intent intent = new Intent(FyInterrogationActivity.this, FyCodeActivity.class);
                                // templateId must be a decimal integer string here, or parseInt
                                // throws NumberFormatException.
                                intent.putExtra("templateId", Integer.parseInt(templateId));
                                // The name comes from the getFyNewInquiry reply when there was
                                // one. Otherwise it comes from the "templateName" extra.
                                intent.putExtra("type", classResponse != null ? classResponse.getData().getName() : getIntent().getStringExtra("templateName"));
                                startActivity(intent);
                            } else {
                                HttpParams params = new HttpParams();
                                params.put("token", StoragePaths.authToken);
                                params.put("templateId", templateId);
                                // Set before the request, so the BaseStringResponse that answers
                                // it is routed to shareWebpage.
                                shareRequested = true;
                                getDataFromServer("https://app.clinic.example:8443/api/inquiry/share", params, BaseStringResponse.class, true, null);
                            }
                        }
                    });
                    builder.show();
                }
                break;
        }
    }

    /**
     * Handles full-screen content requested by the page. Showing it hides the WebView and switches
     * to landscape; hiding it reverses both. While one view is shown, a second request is refused
     * at once through its own callback.
     */
    private class CustomChromeClient extends WebChromeClient {
        private View customView;
        private CustomViewCallback customViewCallback;

        @Override
        public void onHideCustomView() {
            // The WebView is made visible again even when no custom view is recorded.
            webView.setVisibility(View.VISIBLE);
            if (customView == null) {
                return;
            }
            customView.setVisibility(View.GONE);
            customViewCallback.onCustomViewHidden();
            customView = null;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            super.onHideCustomView();
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            customView = view;
            customViewCallback = callback;
            webView.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void doGetErrorData(String message) {
        super.doGetErrorData(message);
        // Cleared so that a failed share call cannot make the next string reply count as a share
        // address.
        shareRequested = false;
        ToastUtils2.showToast(message);
    }

    /**
     * Only logs the text that page scripts pass in.
     */
    private static class JsBridge {
        @JavascriptInterface
        public void showMessage(String msg) {
            Logger.debugTagged("web----", "成功-----" + msg);
        }
    }

    @Override
    protected void onDestroy() {
        // Tear-down runs in this order: stop loading, detach child views, drop the client so no
        // page callback runs afterwards, then destroy. Catching Throwable lets super.onDestroy run
        // even if a step fails.
        try {
            if (webView != null) {
                webView.stopLoading();
                webView.removeAllViewsInLayout();
                webView.removeAllViews();
                webView.setWebViewClient(null);
                CookieSyncManager.getInstance().stopSync();
                webView.destroy();
                webView = null;
            }
            EventBus.getDefault().unregister(this);
        } catch (Throwable tr) {
            tr.printStackTrace();
        } finally {
            super.onDestroy();
        }
    }

    private void showNotCertifiedDialog() {
        // Confirming opens QualificationFirstActivity. Both buttons dismiss the dialog.
        DialogUtils.showAlertDialogNoCancel(mContext, "您还未认证", "去认证", "取消",
                new DialogUtils.AlertListener() {
                    @Override
                    public void onConfirm(androidx.appcompat.app.AlertDialog dialog) {
                        startActivity(new Intent(mContext, QualificationFirstActivity.class));
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(androidx.appcompat.app.AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
    }

    private void shareWebpage(String url) {
        // Builds a web-page message with the WeChat SDK and sends it to a chat session. The title
        // and description use the name from MainActivity.doctorInfo, and the thumbnail is the
        // ic_share image as PNG bytes. A new API client is created for each share.
        wxApi = WXAPIFactory.createWXAPI(this, APP_ID);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "来自" + MainActivity.doctorInfo.getName() + "医师的问诊单";
        msg.description = MainActivity.doctorInfo.getName() + "医师给您发送了一张问诊单，点击前往填写";
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_share);
        msg.thumbData = BitmapUtils.toPngBytes(bmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Gives each request its own transaction id, made from "webpage" and the current time.
        req.transaction = makeTransactionId("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

}
