/*
 * Wraps a response whose data is a plain list of the CaseList type nested in
 * GetPatientInfResponse, reusing that type instead of declaring its own.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.GetPatientInfResponse;

import java.util.List;

public class LastTowResonpse extends BaseResponse {
    private List<GetPatientInfResponse.DataBean.CaseList> data;

    public List<GetPatientInfResponse.DataBean.CaseList> getData() {
        return data;
    }

    public void setData(List<GetPatientInfResponse.DataBean.CaseList> data) {
        this.data = data;
    }
}
