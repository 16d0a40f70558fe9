/*
 * Wraps a reply whose data is a list of CommonPrescriptionResponse.DataBean.RowsBean, so changes
 * to that type reshape this payload too.
 */
package com.misarel.android.common.okhttp.response;

import java.util.List;

/**
 * 经典方
 */
public class ClassicalResponse extends BaseResponse{
    private List<CommonPrescriptionResponse.DataBean.RowsBean> data;

    public List<CommonPrescriptionResponse.DataBean.RowsBean> getData() {
        return data;
    }

    public void setData(List<CommonPrescriptionResponse.DataBean.RowsBean> data) {
        this.data = data;
    }
}
