/*
 * Shows a decoction-progress web page for one prescription and fills it from backend calls, using
 * page JavaScript functions to pass the data in. When decocting.html finishes loading, the record
 * list is fetched and handed to the page through parseData. A tapped link to express_order.html is
 * held back until the express record arrives. onResponseSuccess then stores that record as JSON
 * and loads the express page, and once that page finishes, showOrderDetail passes it in. Both
 * requests read prescriptionNo when they run, so setPrescriptionNo has to be called before the
 * first page finishes loading.
 */
package com.misarel.android.view.mine.decocting;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.misarel.android.R;
import com.misarel.android.base.BaseLazyFragment;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ExpressRespone;
import com.misarel.android.config.StoragePaths;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.utils.JsonUtils;
import com.lzy.okgo.model.HttpParams;

import org.json.JSONObject;

/**
 * 煎制过程
 */

public class DecoctingProgressFragment extends BaseLazyFragment {
    /**
     * Sent as a request parameter by both backend calls; it is set only through setPrescriptionNo.
     */
    private String prescriptionNo;
    private WebView webView;
    /**
     * JSON text of the express record, written in onResponseSuccess and read by showOrderDetail
     * once the express page has loaded.
     */
    private String expressOrderNo;


    private void loadExpressRecord() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("prescriptionNo", prescriptionNo);
        httpParams.put("token", StoragePaths.authToken);
        // Typed request: a reply that parses as ExpressRespone comes back through
        // onResponseSuccess.
        requestWithResponse("https://app.clinic-service.example:8443//api/order/expressRecord", httpParams, ExpressRespone.class, true, null);
    }

    private void loadPrescriptionRecordList() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("prescriptionNo", prescriptionNo);
        httpParams.put("token", StoragePaths.authToken);
        // Raw request: the body text comes back through parseData instead of a typed response.
        requestRawData("https://app.clinic-service.example:8443/api/order/getPrescriptionRecordList", httpParams, true, null);
    }

    private void showOrderDetail() {
        // JSONObject.quote turns the JSON into a quoted, escaped JavaScript string literal, so
        // quotes inside it cannot break the script; the page function's return value is discarded.
        webView.evaluateJavascript("JavaScript:getOrderDetail(" + JSONObject.quote(expressOrderNo) + " )", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    @Override
    protected <E extends BaseResponse> void onResponseSuccess(E response) {
        super.onResponseSuccess(response);

        if (response instanceof ExpressRespone) {
            // The record is stored before loadUrl so that it is ready when onPageFinished calls
            // showOrderDetail for the new page.
            expressOrderNo = JsonUtils.toJson(((ExpressRespone) response).getData());
            webView.loadUrl("https://wap.clinic-service.example/html/app/express_order.html");
        }
    }

    @Override
    protected String parseData(String rawData) {

        if(rawData != null) {
            // The raw reply is passed as an escaped string literal together with the image base
            // URL; a null reply calls show() with no data instead.
            webView.evaluateJavascript("JavaScript:alertMessage(" + JSONObject.quote(rawData) + ",'" + ApiUrls.imageBaseUrl + "' )", new ValueCallback<String>() {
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
        super.parseData(rawData);
        // The body is returned unchanged after the page has been given it.
        return rawData;
    }

    /**
     * evaluateJavascript, which the page callbacks use, exists from API level 19.
     */
    @TargetApi(19)
    @Override
    protected void initView() {
        webView = (WebView) rootView.findViewById(R.id.web_process);
        webView.getSettings().setJavaScriptEnabled(true);
        // The timestamp makes each load a distinct URL, so a cached copy of the page is not
        // reused.
        webView.loadUrl("https://wap.clinic-service.example/html/app/decocting.html?v=" + System.currentTimeMillis());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Page loads drive the steps: the progress page triggers the record-list request,
                // and the express page triggers the hand-off of the stored record.
                if (url.contains("https://wap.clinic-service.example/html/app/decocting.html")) {
                    loadPrescriptionRecordList();
                } else if (url.contains("https://wap.clinic-service.example/html/app/express_order.html")) {
                    showOrderDetail();
                }
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself; tel: links are
                // handed to the system through ACTION_VIEW instead.
                if(url.startsWith("tel:")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.contains("https://wap.clinic-service.example/html/app/express_order.html")) {
                    // The express page is not opened here; it is loaded only after its record
                    // arrives in onResponseSuccess.
                    loadExpressRecord();
                    return true;
                } else if (url.equals("file:///android_asset/test2.html")) {
                    return true;
                }

                // Any other URL loads in the WebView as usual.
                return false;
            }
        });

    }

    @Override
    protected void initData() {
    }
    public void setPrescriptionNo(String prescriptionNo) {
        this.prescriptionNo = prescriptionNo;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_decocting_progress;
    }
}
