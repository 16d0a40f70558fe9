/*
 * Carries a list of SpecialDiseaseDetailResponse.DataBean items as the response payload; data
 * stays null until setData runs, and getData returns that same list, not a copy.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.SpecialDiseaseDetailResponse;

import java.io.Serializable;
import java.util.List;

public class SpecialListResponse extends BaseResponse implements Serializable {

    private List<SpecialDiseaseDetailResponse.DataBean> data;

    public List<SpecialDiseaseDetailResponse.DataBean> getData() {
        return data;
    }

    public void setData(List<SpecialDiseaseDetailResponse.DataBean> data) {
        this.data = data;
    }
}
