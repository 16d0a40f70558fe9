package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

/**
 * Reply whose data the home tab hands on, as JSON, to the plaster festival web page; its shape
 * is the page's business, so it is kept as parsed.
 */
public class PlasterResponse extends BaseResponse {

    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
