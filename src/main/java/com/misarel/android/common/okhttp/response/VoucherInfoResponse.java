/*
 * Wraps a single voucher record: the response holds one DataBean under data, and DataBean is a
 * Gson-mapped holder whose getters and setters only read and write their fields.
 */
package com.misarel.android.common.okhttp.response;

import com.google.gson.annotations.SerializedName;

public class VoucherInfoResponse extends BaseResponse{

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int id;
        private int voucherId;
        private String areaNo;
        private String memberNo;
        /**
         * Typed Object, so Gson fills it with whatever the JSON holds: a string stays a String,
         * but a number such as 12 arrives as the Double 12.0.
         */
        private Object orderNo;
        /**
         * money and throat are ints; if the JSON key is missing or null, Gson leaves them at 0.
         */
        private int money;
        /**
         * Gson binds the JSON key status to statusX in both directions, so the Java name and
         * getStatusX can change without changing the wire key.
         */
        @SerializedName("status")
        private String statusX;
        /**
         * createTime is a long while expiryDate is a String; the two times use different forms and
         * nothing here converts between them.
         */
        private long createTime;
        private String expiryDate;
        private int throat;
        private String voucherType;

        public String getAreaNo() {
            return areaNo;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        public int getId() {
            return id;
        }

        public String getMemberNo() {
            return memberNo;
        }

        public int getMoney() {
            return money;
        }

        public Object getOrderNo() {
            return orderNo;
        }

        public String getStatusX() {
            return statusX;
        }

        public int getThroat() {
            return throat;
        }

        public int getVoucherId() {
            return voucherId;
        }

        public String getVoucherType() {
            return voucherType;
        }

        public void setAreaNo(String areaNo) {
            this.areaNo = areaNo;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setExpiryDate(String expiryDate) {
            this.expiryDate = expiryDate;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMemberNo(String memberNo) {
            this.memberNo = memberNo;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public void setOrderNo(Object orderNo) {
            this.orderNo = orderNo;
        }

        public void setStatusX(String statusX) {
            this.statusX = statusX;
        }

        public void setThroat(int throat) {
            this.throat = throat;
        }

        public void setVoucherId(int voucherId) {
            this.voucherId = voucherId;
        }

        public void setVoucherType(String voucherType) {
            this.voucherType = voucherType;
        }
    }
}
