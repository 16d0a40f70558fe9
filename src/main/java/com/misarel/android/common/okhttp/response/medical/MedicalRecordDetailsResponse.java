/*
 * Holds a list of medical record entries as the data of a BaseResponse, unlike
 * AddMedicalRecordResponse, which holds a single bean. Each DataBean exposes public fields with no
 * accessors, so callers read and write them directly. Besides patient and record details, each
 * entry carries paging counters and several fields with a CN suffix next to a coded value, such as
 * memberSexCN beside memberSex. Its prescriptions use the same element type as
 * AddMedicalRecordResponse.
 */
package com.misarel.android.common.okhttp.response.medical;

import com.misarel.android.common.myenum.Sex;
import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ClassicalOrderResponse;

import java.io.Serializable;
import java.util.List;

public class MedicalRecordDetailsResponse extends BaseResponse implements Serializable {
    /**
     * Null until set. An empty list and a missing list are different states for callers.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        public int ageMonth;
        public String allergic;
        /**
         * Declared as Object, like code and doctorNo, so callers must check the runtime type
         * before casting.
         */
        public Object area;
        public String bewrite;
        public String catabatic;
        /**
         * Spelled catabaticCN here but catabaticCH in AddMedicalRecordResponse, so the two classes
         * do not share that property name.
         */
        public String catabaticCN;
        public Object code;
        public String createTime;
        public String diagnosis;
        public String diagnosisImg;
        public Integer discount;
        public String doctorName;
        public Object doctorNo;
        public String returnVisitFlag;
        public String examination;
        public String fistRecordNo;
        public String height;
        public String isNew;
        /**
         * limit, page, start and total are primitive ints that read 0 when absent.
         */
        public int limit;
        public String memberName;
        public String memberNo;
        public Sex memberSex;
        public String memberSexCN;
        public String mobileNo;
        public String payStatus;
        public String payStatusCN;
        public String other;
        public int page;
        public String pastSick;
        public String recordNo;
        public String recordType;
        public String recordTypeCN;
        public int start;
        public String supplement;
        public String supplementImg;
        public String thinkWay;
        public String token;
        public int total;
        public String updateTime;
        public String weight;
        public List<ClassicalOrderResponse.DataBean.PrescriptionsBean> prescriptions;
    }
}
