package com.misarel.android.common.okhttp.response;

import java.util.List;

/**
 * Reply of record/caseDetail: every visit (prescription record) of a patient's case, in the shape
 * of a prescription order.
 */
public class HistoricalVisitDetailsResponse extends BaseResponse {
    private List<ClassicalOrderResponse.DataBean> data;

    public List<ClassicalOrderResponse.DataBean> getData() {
        return data;
    }

    public void setData(List<ClassicalOrderResponse.DataBean> data) {
        this.data = data;
    }
}
