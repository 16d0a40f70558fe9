/*
 * Carries a single purchase record under a data member of type DataBean, alongside whatever
 * BaseResponse supplies. The outer class only stores and returns that reference. DataBean holds
 * order, course and payment fields as private values behind plain getter and setter pairs with no
 * checks. With no constructor, a fresh instance has data null, and a fresh DataBean has each
 * String null and each int 0.
 */
package com.misarel.android.common.okhttp.response.player;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.io.Serializable;

public class GetPurchaseDetail extends BaseResponse implements Serializable{

    /**
     * getData returns this same reference, not a copy, so changes made through it alter the
     * response; the field stays null until setData runs.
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
         * courseFee and fee are ints, so an amount that was never set reads as 0, identical to a
         * real zero amount.
         */
        private int courseFee;
        private String courseName;
        private String courseNo;
        private String createTime;
        private int fee;
        private String instituteName;
        private String orderNo;
        private String orderType;
        private String payType;
        private String payTypeCn;
        /**
         * periodName is the only Object field here, unlike its String neighbours, so readers must
         * check its runtime type with instanceof before casting it to String or anything else.
         */
        private Object periodName;
        private String periodNo;
        private String screenUrl;

        public int getCourseFee() {
            return courseFee;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getCourseNo() {
            return courseNo;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getFee() {
            return fee;
        }

        public String getInstituteName() {
            return instituteName;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getOrderType() {
            return orderType;
        }

        public String getPayType() {
            return payType;
        }

        public String getPayTypeCn() {
            return payTypeCn;
        }

        public Object getPeriodName() {
            return periodName;
        }

        public String getPeriodNo() {
            return periodNo;
        }

        public String getScreenUrl() {
            return screenUrl;
        }

        /**
         * Each setter overwrites its field with the given value unchecked; null, empty or negative
         * inputs are kept exactly as passed.
         */
        public void setCourseFee(int courseFee) {
            this.courseFee = courseFee;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public void setCourseNo(String courseNo) {
            this.courseNo = courseNo;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setFee(int fee) {
            this.fee = fee;
        }

        public void setInstituteName(String instituteName) {
            this.instituteName = instituteName;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public void setPayTypeCn(String payTypeCn) {
            this.payTypeCn = payTypeCn;
        }

        public void setPeriodName(Object periodName) {
            this.periodName = periodName;
        }

        public void setPeriodNo(String periodNo) {
            this.periodNo = periodNo;
        }

        public void setScreenUrl(String screenUrl) {
            this.screenUrl = screenUrl;
        }
    }
}
