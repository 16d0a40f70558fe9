package com.misarel.android.common.okhttp.response;

import java.util.List;

/**
 * Reply of member/caseList: one page of a patient's cases (one row per first visit), each with
 * its diagnosis and creation time.
 */
public class HistoricalVisitResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        public int total;
        public List<RowsBean> rows;

        public static class RowsBean {
            public String recordNo;
            public String memberNo;
            public String memberName;
            public String diagnosis;
            public String createTime;
        }
    }
}
