/*
 * Holds a parsed response whose data object carries public text fields and a list of nested row
 * beans. The outer class and both nested classes implement Serializable, so the whole tree can be
 * passed as one extra.
 */
package com.misarel.android.common.okhttp.response;

import java.io.Serializable;
import java.util.List;

public class ObtainTreatmentFeedbackResponse extends BaseResponse implements Serializable{

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        public String allergic;
        public String bewrite;
        public String diagnosis;
        public String diagnosisImg;
        public String examination;
        public String isNew;
        public String pastSick;
        public String remission;
        public String remissionCN;
        public String returnVisitFlag;
        public int subscribe;
        public String supplement;
        public String supplementImg;
        public List<ReturnVisitListBean> returnVisitList;

        public static class ReturnVisitListBean implements Serializable {

            /**
             * Object-typed, so when Gson fills it a number arrives as a Double. catabaticCN is a
             * separate string and is not derived from it.
             */
            public Object catabatic;
            public String catabaticCN;
            public String createTime;
            public String recordNo;
        }
    }
}
