package com.misarel.android.common.okhttp.response;

/** Alipay order string for a course order (college/order/payAli). */
public class AllPayResponse extends BaseResponse {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
