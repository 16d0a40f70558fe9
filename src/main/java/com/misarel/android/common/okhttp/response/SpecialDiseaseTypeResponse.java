package com.misarel.android.common.okhttp.response;

import java.util.List;

/**
 * The kinds (tabs) of special formulas or suppliers; isChick marks the selected tab.
 */
public class SpecialDiseaseTypeResponse extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        public String name;
        public String category;
        public int departmentId;
        public int kindId;
        public boolean isChick;
    }
}
