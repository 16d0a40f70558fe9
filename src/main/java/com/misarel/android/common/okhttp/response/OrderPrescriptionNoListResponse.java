package com.misarel.android.common.okhttp.response;

import java.util.List;

/**
 * Reply of order/prescriptionNoList: the prescription numbers of one record.
 */
public class OrderPrescriptionNoListResponse extends BaseResponse {

    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
