/*
 * Models a paged list of evaluation records read from JSON. The outer type adds one data object to
 * the BaseResponse fields. DataBean holds the paging numbers and the row list, and each RowsBean
 * holds one record's scores, text and status. Gson fills fields by reflection and matches each
 * JSON key to a field name, so the getters and setters take no part in parsing, and renaming a
 * field changes which key is read. A key missing from the JSON leaves a number at 0 and a
 * reference at null, so callers must check data and rows before using them.
 */
package com.misarel.android.common.okhttp.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DoctorEvalusteResponse extends BaseResponse {

    /**
     * Null when the JSON has no data key or its value is null, so every caller of getData must
     * handle null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Holds the paging numbers next to the rows; nothing here checks that rows.size() agrees with
     * limit or total.
     */
    public static class DataBean {

        private int limit;
        /**
         * Typed as Object, so Gson fills it with whatever shape the JSON has: a String, a Double
         * for any number, a Boolean, a List, a map for an object, or null.
         */
        private Object otherData;
        private int start;
        private int total;
        /**
         * Null when the key is absent, while an empty JSON array gives an empty list, so callers
         * need both a null check and an isEmpty check.
         */
        private List<RowsBean> rows;

        public int getLimit() {
            return limit;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public Object getOtherData() {
            return otherData;
        }

        public void setOtherData(Object otherData) {
            this.otherData = otherData;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * Returns the list object held in the field rather than a copy, so changes made through it
         * are seen by everyone else holding this DataBean.
         */
        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * One evaluation record. The three int scores and avgScore are stored exactly as they were
         * received; nothing here works out the average from the parts.
         */
        public static class RowsBean {

            private String diagnosis;
            private int attitudeScore;
            private String createTime;
            private String statusCN;
            private String memberName;
            private float avgScore;
            private String orderNo;
            private String prescriptionTime;
            private int inquiryScore;
            private String doctorNo;
            private int id;
            private int effectScore;
            /**
             * The annotation maps the JSON key status onto this field, so Java code uses the name
             * statusX in the field, the getter and the setter.
             */
            @SerializedName("status")
            private String statusX;
            private String comments;

            public String getDiagnosis() {
                return diagnosis;
            }

            public void setDiagnosis(String diagnosis) {
                this.diagnosis = diagnosis;
            }

            public int getAttitudeScore() {
                return attitudeScore;
            }

            public void setAttitudeScore(int attitudeScore) {
                this.attitudeScore = attitudeScore;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getStatusCN() {
                return statusCN;
            }

            public void setStatusCN(String statusCN) {
                this.statusCN = statusCN;
            }

            public String getMemberName() {
                return memberName;
            }

            public void setMemberName(String memberName) {
                this.memberName = memberName;
            }

            public float getAvgScore() {
                return avgScore;
            }

            /**
             * The int argument widens to float on assignment, so values set here are whole
             * numbers. A fractional average such as 4.5 can only arrive through parsing.
             */
            public void setAvgScore(int avgScore) {
                this.avgScore = avgScore;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public String getPrescriptionTime() {
                return prescriptionTime;
            }

            public void setPrescriptionTime(String prescriptionTime) {
                this.prescriptionTime = prescriptionTime;
            }

            public int getInquiryScore() {
                return inquiryScore;
            }

            public void setInquiryScore(int inquiryScore) {
                this.inquiryScore = inquiryScore;
            }

            public String getDoctorNo() {
                return doctorNo;
            }

            public void setDoctorNo(String doctorNo) {
                this.doctorNo = doctorNo;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getEffectScore() {
                return effectScore;
            }

            public void setEffectScore(int effectScore) {
                this.effectScore = effectScore;
            }

            public String getStatusX() {
                return statusX;
            }

            public void setStatusX(String statusX) {
                this.statusX = statusX;
            }

            public String getComments() {
                return comments;
            }

            public void setComments(String comments) {
                this.comments = comments;
            }
        }
    }
}
