/*
 * Wraps a list of rows from a common-prescription response and passes the same list reference
 * through, so sender and receiver share it.
 */
package com.misarel.android.event;

import com.misarel.android.common.okhttp.response.CommonPrescriptionResponse;

import java.util.List;

public class RowsHolder {
    private List<CommonPrescriptionResponse.DataBean.RowsBean> rows;

    public RowsHolder(List<CommonPrescriptionResponse.DataBean.RowsBean> rows) {
        this.rows = rows;
    }

    public List<CommonPrescriptionResponse.DataBean.RowsBean> getRows() {
        return rows;
    }
}
