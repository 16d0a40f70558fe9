package com.misarel.android.common.okhttp.response;

import java.util.List;

/**
 * Reply of userPrescription/separateNo: the numbers of the prescriptions one prescription was
 * split into.
 */
public class SeparateNoResponse extends BaseResponse {

    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
