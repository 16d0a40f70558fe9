/*
 * Shows a prescription's decoction progress and delivery details in a WebView that displays local
 * HTML pages and receives server data through JavaScript calls. The steps run as a chain: the
 * order number from the intent fetches a list of prescription numbers, the first is kept, a
 * WebViewClient is installed and decocting.html reloads. When that page finishes, the progress
 * records are fetched and passed into it. A link to express_order.html is intercepted to fetch the
 * express record first; that page is then loaded and receives the record once it finishes.
 */
package com.misarel.android.view.mine;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.misarel.android.R;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.DecoctingProcessRespone;
import com.misarel.android.common.okhttp.response.ExpressRespone;
import com.misarel.android.common.okhttp.response.OrderPrescriptionNoListResponse;
import com.lzy.okgo.model.HttpParams;

import java.util.List;

/**
 * 代煎进度页面
 */
public class DecoctingProgressActivity extends BaseActivity {



    private WebView webView;
    /**
     * Progress records serialized to JSON text before being handed to the page.
     */
    private String processJson;
    /**
     * The first entry of the prescription-number list; the progress and express requests both send
     * it.
     */
    private String prescriptionNo;
    /**
     * Express record as JSON text; it must be set before express_order.html finishes loading,
     * because loadOrderDetail reads it then.
     */
    private String expressJson;
    /**
     * Taken from the "orderNo" intent extra and used only to fetch the prescription-number list.
     */
    private String recordNo;


    private void initData() {
        HttpParams params = new HttpParams();
        params.put("prescriptionNo", prescriptionNo);
        // The shared auth token from StoragePaths is sent with each request.
        params.put("token", StoragePaths.authToken);
        getDataFromServer("https://api.service.example:8443/api/order/getPrescriptionRecordList", params, DecoctingProcessRespone.class, true, null);
    }

    private void loadExpressRecord() {
        HttpParams params = new HttpParams();
        params.put("prescriptionNo", prescriptionNo);
        params.put("token", StoragePaths.authToken);
        getDataFromServer("https://api.service.example:8443//api/order/expressRecord", params, ExpressRespone.class, true, null);
    }

    private void loadPrescriptionNoList() {
        HttpParams params = new HttpParams();
        params.put("recordNo", recordNo);
        params.put("token", StoragePaths.authToken);
        getDataFromServer("https://api.service.example:8443/api/order/prescriptionNoList", params, OrderPrescriptionNoListResponse.class, true, null);
    }

    private void loadOrderDetail() {
        // Gson serializes a String into a quoted and escaped literal, so the JSON text arrives as
        // one string argument; for example {"a":1} becomes "{\"a\":1}".
        webView.evaluateJavascript("JavaScript:getOrderDetail(" + new Gson().toJson(expressJson) + " )", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Log.d("eeeeeeeee", "onReceiveValue: "+value);
            }
        });

    }


    @Override
    protected <E extends BaseResponse> void doGetDataSuccess(E response) {
        super.doGetDataSuccess(response);
        if (response instanceof DecoctingProcessRespone) {
            DecoctingProcessRespone respone = (DecoctingProcessRespone) response;
            List<DecoctingProcessRespone.DataBean> data = respone.getData();
            // A null list changes nothing in the page; an empty list calls the page's show()
            // instead.
            if (data != null) {
                if (data.size() > 0) {
                    // The list becomes JSON text here and is serialized again below, so the page
                    // gets it as a quoted string next to the image base URL.
                    processJson = new Gson().toJson(data);

                    Gson gson = new Gson();
                    webView.evaluateJavascript("JavaScript:alertMessage(" + gson.toJson(processJson) + "," + gson.toJson(ApiUrls.imageBaseUrl) + " )", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                } else {
                    webView.evaluateJavascript("JavaScript:show()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            }

        } else if (response instanceof ExpressRespone) {
            ExpressRespone respone = (ExpressRespone) response;
            ExpressRespone.DataBeanX data = respone.getData();
            // expressJson is stored before the page loads, so onPageFinished can pass it to
            // getOrderDetail.
            expressJson = new Gson().toJson(data);
            // A loadUrl call does not go through shouldOverrideUrlLoading, so this load does not
            // fetch the express record again.
            webView.loadUrl("file:///android_asset/process/express_order.html");
        } else if (response instanceof OrderPrescriptionNoListResponse) {
            OrderPrescriptionNoListResponse respone = (OrderPrescriptionNoListResponse) response;
            List<String> data = respone.getData();
            // Only the first prescription number is used. With an empty or missing list no
            // client is installed and nothing more loads.
            if (data != null && data.size() > 0) {
                prescriptionNo = data.get(0);
                // The client is installed only here, so the page is loaded again after it for
                // its finish to call initData.
                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        if ("file:///android_asset/process/decocting.html".equals(url)) {
                            initData();
                        } else if ("file:///android_asset/process/express_order.html".equals(url)) {
                            loadOrderDetail();
                        }

                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {

                        // Returning true cancels the link; the page is loaded only after the
                        // express record arrives.
                        if (url.equals("file:///android_asset/process/express_order.html")) {
                            loadExpressRecord();
                            return true;
                        } else if (url.equals("file:///android_asset/test2.html")) {
                            return true;
                        }


                        // Any other URL loads normally in the WebView.
                        return false;
                    }
                });
                webView.loadUrl("file:///android_asset/process/decocting.html");
            }


        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void initView() {
        // The intent's "orderNo" extra becomes recordNo for the prescription-number request.
        recordNo = getIntent().getStringExtra("orderNo");
        webView=findViewById(R.id.web_process);
        webView.getSettings().setJavaScriptEnabled(true);
        // No WebViewClient is installed yet, so this first load's finish starts nothing; the
        // progress data is fetched only after the reload.
        webView.loadUrl("file:///android_asset/process/decocting.html");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Starts the chain; its response installs the client and reloads the page.
        loadPrescriptionNoList();

    }



    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_decocting_progress, R.string.title_decocting_progress);
    }


    @Override
    protected void titleBackHandle() {
        // Back steps through the WebView history first, so from the express page it returns to the
        // progress page before leaving the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        }else {
            finish();
        }
    }
}
