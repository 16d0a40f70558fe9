package com.misarel.android.common.okhttp.response.salesman;

import com.misarel.android.common.okhttp.response.BaseResponse;

/**
 * A reply whose data is a plain string: a message, a URL or a comma-separated list.
 */
public class BaseStringResponse extends BaseResponse {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
