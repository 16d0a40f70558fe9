package com.misarel.android.common.okhttp.response;

import java.util.List;

/** Consultation prices to choose from, in cents (doctor/inquiryPrices). */
public class DiagnosicMoneyResponse extends BaseResponse {
    private List<Integer> data;

    public List<Integer> getData() {
        return data;
    }

    public void setData(List<Integer> data) {
        this.data = data;
    }

}
