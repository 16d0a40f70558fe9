/*
 * Describes the reply that lists the doctors a visit plan can include. BaseResponse carries the
 * common fields, and data holds one DataBean per doctor. No field carries @SerializedName, so when
 * Gson reads the reply it matches each JSON key to the field of the same name, and renaming a
 * field stops it being filled.
 */
package com.misarel.android.common.okhttp.response.salesman;

import com.misarel.android.common.okhttp.response.BaseResponse;
import java.io.Serializable;
import java.util.List;

/**
 * Doctors found for a visit plan (repere/visit/allDoctor).
 */
public class SalesManDoctorVisitInfoResponse extends BaseResponse {

    /**
     * Stays null when the reply has no data key, while an empty JSON array gives an empty list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * A doctor that can be visited.
     */
    public static class DataBean implements Serializable {

        /**
         * Serializable lets a whole doctor be put into an Intent or Bundle. Every field is a
         * String, so sex and statusCN arrive as text, not numbers.
         */
        private String doctorNo;
        private String doctorName;
        private String headPath;
        private String hospital;
        private String sex;
        private String repreName;
        private String statusCN;

        public String getDoctorNo() {
            return doctorNo;
        }

        public void setDoctorNo(String doctorNo) {
            this.doctorNo = doctorNo;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getHeadPath() {
            return headPath;
        }

        public void setHeadPath(String headPath) {
            this.headPath = headPath;
        }

        public String getHospital() {
            return hospital;
        }

        public void setHospital(String hospital) {
            this.hospital = hospital;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getRepreName() {
            return repreName;
        }

        public void setRepreName(String repreName) {
            this.repreName = repreName;
        }

        public String getStatusCN() {
            return statusCN;
        }

        public void setStatusCN(String statusCN) {
            this.statusCN = statusCN;
        }
    }
}
