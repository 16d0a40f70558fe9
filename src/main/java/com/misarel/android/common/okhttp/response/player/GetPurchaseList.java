/*
 * Wraps a list of purchase records as the data member, beneath BaseResponse's own fields. Each
 * DataBean entry is a flat holder whose getter and setter pairs store and return values without
 * checks. Several fields that are String or int in the sibling purchase-detail record are declared
 * Object here, so code reading an element must inspect its types. Nothing sorts, filters or
 * deduplicates the list; entries come back in the order they were set.
 */
package com.misarel.android.common.okhttp.response.player;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class GetPurchaseList extends BaseResponse implements Serializable{

    /**
     * The list reference is stored and returned as given, with no copy. A caller that adds or
     * removes through getData changes this response. Null and an empty list are distinct states,
     * and a reader must handle each.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }


    /**
     * DataBean is itself Serializable, so elements of this type do not block Java serialization of
     * the outer object. Being static, it can also be created without a GetPurchaseList.
     */
    public static class DataBean implements Serializable{

        private int courseFee;
        private String courseName;
        /**
         * courseNo, createTime, instituteName, orderType, payType, periodName and periodNo are
         * Object rather than String, so any value type is accepted. Guard each cast with
         * instanceof to avoid ClassCastException.
         */
        private Object courseNo;
        private Object createTime;
        private int fee;
        private Object instituteName;
        private String interiorRole;
        private String orderNo;
        private Object orderType;
        private Object payType;
        private String payTypeCn;
        private Object periodName;
        private Object periodNo;
        private String screenUrl;

        public int getCourseFee() {
            return courseFee;
        }

        public String getCourseName() {
            return courseName;
        }

        public Object getCourseNo() {
            return courseNo;
        }

        public Object getCreateTime() {
            return createTime;
        }

        public int getFee() {
            return fee;
        }

        public Object getInstituteName() {
            return instituteName;
        }

        public String getInteriorRole() {
            return interiorRole;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public Object getOrderType() {
            return orderType;
        }

        public Object getPayType() {
            return payType;
        }

        public String getPayTypeCn() {
            return payTypeCn;
        }

        public Object getPeriodName() {
            return periodName;
        }

        public Object getPeriodNo() {
            return periodNo;
        }

        public String getScreenUrl() {
            return screenUrl;
        }

        public void setCourseFee(int courseFee) {
            this.courseFee = courseFee;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public void setCourseNo(Object courseNo) {
            this.courseNo = courseNo;
        }

        public void setCreateTime(Object createTime) {
            this.createTime = createTime;
        }

        public void setFee(int fee) {
            this.fee = fee;
        }

        public void setInstituteName(Object instituteName) {
            this.instituteName = instituteName;
        }

        public void setInteriorRole(String interiorRole) {
            this.interiorRole = interiorRole;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setOrderType(Object orderType) {
            this.orderType = orderType;
        }

        public void setPayType(Object payType) {
            this.payType = payType;
        }

        public void setPayTypeCn(String payTypeCn) {
            this.payTypeCn = payTypeCn;
        }

        public void setPeriodName(Object periodName) {
            this.periodName = periodName;
        }

        public void setPeriodNo(Object periodNo) {
            this.periodNo = periodNo;
        }

        public void setScreenUrl(String screenUrl) {
            this.screenUrl = screenUrl;
        }
    }
}
