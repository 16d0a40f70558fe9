/*
 * Holds a response body whose data is a list of visit entries. Each entry gives a doctor's name
 * and number, a planned time, a visit count, and a status in two string forms. Gson fills the
 * fields by their names. Both classes are Serializable, so a parsed list can be passed on as a
 * whole.
 */
package com.misarel.android.common.okhttp.response.salesman;

import com.google.gson.annotations.SerializedName;
import com.misarel.android.common.okhttp.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class SalesManDoctorVisitRecordResponse extends BaseResponse implements Serializable {

    /**
     * Gson leaves this null when the JSON has no data key, so check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String doctorName;
        private String planTime;
        private String doctorNo;
        /**
         * This is a primitive int, so a missing or null count reads as 0 rather than null.
         */
        private int visitNum;
        /**
         * Gson reads the JSON key "status" into statusX. Renaming the field keeps the mapping, but
         * changing the annotation value breaks it.
         */
        @SerializedName("status")
        private String statusX;
        private String statusCN;

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getPlanTime() {
            return planTime;
        }

        public void setPlanTime(String planTime) {
            this.planTime = planTime;
        }

        public String getDoctorNo() {
            return doctorNo;
        }

        public void setDoctorNo(String doctorNo) {
            this.doctorNo = doctorNo;
        }

        public int getVisitNum() {
            return visitNum;
        }

        public void setVisitNum(int visitNum) {
            this.visitNum = visitNum;
        }

        public String getStatusX() {
            return statusX;
        }

        public void setStatusX(String statusX) {
            this.statusX = statusX;
        }

        public String getStatusCN() {
            return statusCN;
        }

        public void setStatusCN(String statusCN) {
            this.statusCN = statusCN;
        }
    }
}
