package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

/**
 * A reply whose data is a count, such as the number of people invited.
 */
public class BaseIntgerResponse extends BaseResponse {

    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
