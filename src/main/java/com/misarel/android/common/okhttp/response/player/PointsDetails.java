/*
 * Holds one record that mixes order, course, payment and paging fields under a data member,
 * beneath BaseResponse. The outer class stores and returns DataBean by reference, with no copy.
 * DataBean keeps each value in a private field reached by getter and setter pairs that neither
 * validate nor derive anything. Eleven of its twenty fields are typed Object, so readers must
 * check runtime types before use.
 */
package com.misarel.android.common.okhttp.response.player;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.io.Serializable;

public class PointsDetails extends BaseResponse implements Serializable{

    /**
     * Null until setData is called; getData returns this exact instance.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable{

        /**
         * code, doctorName, doctorPhone and token are Object, so any value can be stored. Test
         * with instanceof before casting, since a wrong cast throws ClassCastException.
         */
        private Object code;
        private Object courseName;
        private String courseNo;
        private Object doctorName;
        private String doctorNo;
        private Object doctorPhone;
        /**
         * startPayTime, endPayTime and payTime are separate Object fields. Nothing here parses
         * them as times or checks that one comes before another.
         */
        private Object endPayTime;
        /**
         * fee is a plain int, so an unset fee reads as 0.
         */
        private int fee;
        private Object instituteName;
        /**
         * interior is a String, not a boolean, so comparisons are by text and null must be
         * handled.
         */
        private String interior;
        /**
         * limit, page, start and total are independent ints that default to 0. None is computed
         * from another here, so each must be set explicitly, and a zero may mean the value was
         * never set.
         */
        private int limit;
        private String orderNo;
        private int page;
        private Object payTime;
        private Object payType;
        private int start;
        private Object startPayTime;
        private Object status;
        private Object token;
        private int total;

        public Object getCode() {
            return code;
        }

        public Object getCourseName() {
            return courseName;
        }

        public String getCourseNo() {
            return courseNo;
        }

        public Object getDoctorName() {
            return doctorName;
        }

        public String getDoctorNo() {
            return doctorNo;
        }

        public Object getDoctorPhone() {
            return doctorPhone;
        }

        public Object getEndPayTime() {
            return endPayTime;
        }

        public int getFee() {
            return fee;
        }

        public Object getInstituteName() {
            return instituteName;
        }

        public String getInterior() {
            return interior;
        }

        public int getLimit() {
            return limit;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public int getPage() {
            return page;
        }

        public Object getPayTime() {
            return payTime;
        }

        public Object getPayType() {
            return payType;
        }

        public int getStart() {
            return start;
        }

        public Object getStartPayTime() {
            return startPayTime;
        }

        public Object getStatus() {
            return status;
        }

        public Object getToken() {
            return token;
        }

        public int getTotal() {
            return total;
        }

        /**
         * Setters store inputs unchanged, with no null, range or format check.
         */
        public void setCode(Object code) {
            this.code = code;
        }

        public void setCourseName(Object courseName) {
            this.courseName = courseName;
        }

        public void setCourseNo(String courseNo) {
            this.courseNo = courseNo;
        }

        public void setDoctorName(Object doctorName) {
            this.doctorName = doctorName;
        }

        public void setDoctorNo(String doctorNo) {
            this.doctorNo = doctorNo;
        }

        public void setDoctorPhone(Object doctorPhone) {
            this.doctorPhone = doctorPhone;
        }

        public void setEndPayTime(Object endPayTime) {
            this.endPayTime = endPayTime;
        }

        public void setFee(int fee) {
            this.fee = fee;
        }

        public void setInstituteName(Object instituteName) {
            this.instituteName = instituteName;
        }

        public void setInterior(String interior) {
            this.interior = interior;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setPayTime(Object payTime) {
            this.payTime = payTime;
        }

        public void setPayType(Object payType) {
            this.payType = payType;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public void setStartPayTime(Object startPayTime) {
            this.startPayTime = startPayTime;
        }

        public void setStatus(Object status) {
            this.status = status;
        }

        public void setToken(Object token) {
            this.token = token;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
