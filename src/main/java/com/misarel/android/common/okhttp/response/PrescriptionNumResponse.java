package com.misarel.android.common.okhttp.response;

import java.util.List;

/**
 * Home tab badge counts: data[0] is the inquiry count and data[1] the reservation count.
 */
public class PrescriptionNumResponse extends BaseResponse {

    private List<Integer> data;

    public List<Integer> getData() {
        return data;
    }

    public void setData(List<Integer> data) {
        this.data = data;
    }
}
