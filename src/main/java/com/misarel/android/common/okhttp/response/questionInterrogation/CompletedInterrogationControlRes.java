package com.misarel.android.common.okhttp.response.questionInterrogation;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.util.List;

/**
 * Reply of inquiry/searchInquiry: one page of inquiry sheets that patients filled in. status is
 * "read" once the doctor opened the sheet.
 */
public class CompletedInterrogationControlRes extends BaseResponse {
    public DataBean data;

    public static class DataBean {
        public int total;
        public List<RowsBean> rows;

        public static class RowsBean {
            public int id;
            public String name;
            public String fillTime;
            public String status;
            public String memberNo;
            public String memberName;
            public String mobileNo;
            public String sex;
            public String ageMonth;
            public String height;
            public String weight;
            public Integer relativeId;
            public String unionId;
        }
    }
}
