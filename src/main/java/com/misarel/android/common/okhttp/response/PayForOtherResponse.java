package com.misarel.android.common.okhttp.response;

/**
 * A reply whose data is a link: the page where someone else pays an order.
 */
public class PayForOtherResponse extends BaseResponse {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
