package com.misarel.android.common.okhttp.response;

/**
 * Reply of order/purchOrder: data is the number of the order created.
 */
public class CommitOrderResponse extends BaseResponse {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
