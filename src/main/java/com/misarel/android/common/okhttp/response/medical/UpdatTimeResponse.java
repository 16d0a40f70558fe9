/*
 * Holds a page of member record rows inside a DataBean. DataBean carries its own status, message
 * and paging counts, and it is reached through getDataBean and setDataBean even though the field
 * is named data. Many RowsBean fields are declared as Object, so each value keeps whatever runtime
 * type it was given and needs a type check before use.
 */
package com.misarel.android.common.okhttp.response.medical;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class UpdatTimeResponse extends BaseResponse implements Serializable {
    /**
     * Field-based mappers see this field as data, while bean-style code sees it as dataBean
     * through its accessors.
     */
    private DataBean data;

    public DataBean getDataBean() {
        return data;
    }

    public void setDataBean(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        public Object otherData;
        public int limit;
        public String msg;
        /**
         * Null until set. start, limit and total describe the page this list belongs to.
         */
        public List<RowsBean> rows;
        public int start;
        public int status;
        public int total;

        /**
         * Static nested class, so rows can be built without an outer instance.
         */
        public static class RowsBean implements Serializable {
            public Object code;
            public String memberNo;
            public String createTime;
            public String updateTime;
            public int start;
            public int limit;
            public int total;
            public int page;
            public Object token;

            public String mobileNo;
            public String memberName;
            public String memberAlias;
            /**
             * Object here, whereas the other medical responses use the Sex enum, so casting to Sex
             * can fail.
             */
            public Object memberSex;
            public Object ageMonth;
            public String recordNo;
            public String fistRecordNo;
            public String bewrite;
            public String diagnosis;
            public Object catabatic;
            public Object area;
            public Object supplement;
            public Object prescriptions;
            public Object diagnosisImg;
            public Object docotrName;
            public Object doctorNo;
            public Object allergic;
            public Object other;
            public Object isNew;
            public Object supplementImg;
            public Integer relativeId;
        }
    }
}
