/*
 * Holds one points record, with order, course and points values, as the single data member of a
 * BaseResponse subclass. The outer class stores and returns DataBean by reference. DataBean's
 * fields are plain private values behind getter and setter pairs, with no validation and no
 * derived values.
 */
package com.misarel.android.common.okhttp.response.player;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.io.Serializable;

public class PointsDetail extends BaseResponse implements Serializable{

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable{

        private String courseName;
        private String createTime;
        /**
         * fee, id, orderFee and point are ints, so values that were never set read as 0. Nothing
         * here links point to fee or orderFee, so each must be set on its own.
         */
        private int fee;
        private int id;
        private String instituteName;
        private int orderFee;
        private String orderNo;
        private String periodName;
        private int point;
        /**
         * totalPoint is Object even though point is int, so it may hold any type, including null.
         * Check it with instanceof before casting, and do not assume it equals any sum of point
         * values, because no code here computes it.
         */
        private Object totalPoint;
        private String type;

        public String getCourseName() {
            return courseName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getFee() {
            return fee;
        }

        public int getId() {
            return id;
        }

        public String getInstituteName() {
            return instituteName;
        }

        public int getOrderFee() {
            return orderFee;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getPeriodName() {
            return periodName;
        }

        public int getPoint() {
            return point;
        }

        public Object getTotalPoint() {
            return totalPoint;
        }

        public String getType() {
            return type;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setFee(int fee) {
            this.fee = fee;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setInstituteName(String instituteName) {
            this.instituteName = instituteName;
        }

        public void setOrderFee(int orderFee) {
            this.orderFee = orderFee;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setPeriodName(String periodName) {
            this.periodName = periodName;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public void setTotalPoint(Object totalPoint) {
            this.totalPoint = totalPoint;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
