/*
 * Carries a reply listing orders, each DataBean holding names, an order number, a record number, a
 * price and status values. Each status appears twice, as a code and as display text, and the two
 * are stored separately. Setting one never updates the other, so keeping them consistent depends
 * on the sender. Nothing is parsed: createTime stays text and price stays a raw int.
 */
package com.misarel.android.common.okhttp.response;

import java.util.List;

public class ClassicalOrderListResponse extends BaseResponse{
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * A non-static inner class that is not Serializable. Instances hold a reference to an
     * enclosing ClassicalOrderListResponse and must be created through one. They cannot be put in
     * a Bundle or Intent as a Serializable extra.
     */
    public class DataBean {

        private String createTime;
        private String doctorName;
        private String doctorPic;
        private String handleStatus;//处理状态码
        private String handleStatusCN;//处理状态
        private String memberName;
        private String orderNo;
        private String payChannel;//支付方式
        private String payStatus;//支付状态码
        private String payStatusCN;//支付状态
        /**
         * A primitive int, so a missing price reads as 0, and values above 2147483647 cannot be
         * held.
         */
        private int price;
        private String recordNo;

        public String getCreateTime() {
            return createTime;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public String getDoctorPic() {
            return doctorPic;
        }

        /**
         * Returns the code form. Compare it with equals, since the field is a plain String and
         * unknown codes pass through unchecked.
         */
        public String getHandleStatus() {
            return handleStatus;
        }

        public String getHandleStatusCN() {
            return handleStatusCN;
        }

        public String getMemberName() {
            return memberName;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getPayChannel() {
            return payChannel;
        }

        public String getPayStatus() {
            return payStatus;
        }

        public String getPayStatusCN() {
            return payStatusCN;
        }

        public int getPrice() {
            return price;
        }

        public String getRecordNo() {
            return recordNo;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public void setDoctorPic(String doctorPic) {
            this.doctorPic = doctorPic;
        }

        public void setHandleStatus(String handleStatus) {
            this.handleStatus = handleStatus;
        }

        public void setHandleStatusCN(String handleStatusCN) {
            this.handleStatusCN = handleStatusCN;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setPayChannel(String payChannel) {
            this.payChannel = payChannel;
        }

        public void setPayStatus(String payStatus) {
            this.payStatus = payStatus;
        }

        public void setPayStatusCN(String payStatusCN) {
            this.payStatusCN = payStatusCN;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setRecordNo(String recordNo) {
            this.recordNo = recordNo;
        }
    }
}
