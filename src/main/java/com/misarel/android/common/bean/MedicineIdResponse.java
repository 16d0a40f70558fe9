package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.util.List;

/**
 * Answer of medicinal/common: the ids of the doctor's commonly used herbs.
 */
public class MedicineIdResponse extends BaseResponse {
    private List<Integer> data;

    public List<Integer> getData() {
        return data;
    }

    public void setData(List<Integer> data) {
        this.data = data;
    }
}
