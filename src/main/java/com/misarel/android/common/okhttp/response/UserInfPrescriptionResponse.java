/*
 * Wraps a list of OrderListResponse.DataBean.RowsBean entries in data, so changes to that row
 * class change what this response holds.
 */
package com.misarel.android.common.okhttp.response;

import java.util.List;

public class UserInfPrescriptionResponse extends BaseResponse {
    private List<OrderListResponse.DataBean.RowsBean> data;

    public List<OrderListResponse.DataBean.RowsBean> getData() {
        return data;
    }

    public void setData(List<OrderListResponse.DataBean.RowsBean> data) {
        this.data = data;
    }
}
