package com.misarel.android.common.okhttp.response;

import java.util.List;

/**
 * A reply whose data is a list of words (dietary taboos, skills, ...).
 */
public class MedicineAvoidsResponse extends BaseResponse {

    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
