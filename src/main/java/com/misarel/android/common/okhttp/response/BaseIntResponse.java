package com.misarel.android.common.okhttp.response;

/**
 * A reply whose data is a number (a count or a new id).
 */
public class BaseIntResponse extends BaseResponse {

    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
