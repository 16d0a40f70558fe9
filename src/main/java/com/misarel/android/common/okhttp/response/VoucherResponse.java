/*
 * Holds a list of voucher records under data. Each DataBean is a Gson-mapped holder plus two
 * booleans, isClick and isSquare, whose accessors work like those of the other fields. getData
 * returns the stored list itself, which is null when the key is absent.
 */
package com.misarel.android.common.okhttp.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VoucherResponse extends BaseResponse{

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int id;
        /**
         * Typed Object, so a JSON string gives a String and a JSON number gives a Double, for
         * example 3 becomes 3.0.
         */
        private Object voucherName;
        /**
         * money and throat stay 0 when the key is missing or null in the JSON, since Gson leaves
         * primitives untouched in that case.
         */
        private int money;
        /**
         * Gson reads and writes this field under the key status; getStatusX and setStatusX use the
         * Java name.
         */
        @SerializedName("status")
        private String statusX;
        private String expiryTimeStr;
        private String voucherType;
        private int throat;
        private String voucherTypeCN;
        private String shopName;
        private String useRange;
        private String statusCN;

        /**
         * Both flags are false until set; if the JSON carries keys named isClick or isSquare, Gson
         * fills them from there, otherwise only setClick and setSquare change them.
         */
        private boolean isClick;

        public boolean isSquare() {    //广场获取的优惠券必须角标
            return isSquare;
        }

        public void setSquare(boolean square) {

            isSquare = square;
        }

        private boolean isSquare;  //广场获取的优惠券必须角标

        public boolean isClick() {   //判断优惠券是否可以点击
            return isClick;
        }

        public void setClick(boolean click) {
            isClick = click;
        }

        /**
         * getExpiryTime and getExpiryTimeStr return the same field, and both setters write it, so
         * the two names are interchangeable; Gson only maps the key expiryTimeStr because it
         * follows fields, not accessors.
         */
        public String getExpiryTime() {
            return expiryTimeStr;
        }

        public String getExpiryTimeStr() {
            return expiryTimeStr;
        }

        public int getId() {
            return id;
        }

        public int getMoney() {
            return money;
        }

        public String getShopName() {
            return shopName;
        }

        public String getStatusCN() {
            return statusCN;
        }

        public String getStatusX() {
            return statusX;
        }

        public int getThroat() {
            return throat;
        }

        public String getUseRange() {
            return useRange;
        }

        public Object getVoucherName() {
            return voucherName;
        }

        public String getVoucherType() {
            return voucherType;
        }

        public String getVoucherTypeCN() {
            return voucherTypeCN;
        }

        public void setExpiryTime(String expiryTimeStr) {
            this.expiryTimeStr = expiryTimeStr;
        }

        public void setExpiryTimeStr(String expiryTimeStr) {
            this.expiryTimeStr = expiryTimeStr;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public void setStatusCN(String statusCN) {
            this.statusCN = statusCN;
        }

        public void setStatusX(String statusX) {
            this.statusX = statusX;
        }

        public void setThroat(int throat) {
            this.throat = throat;
        }

        public void setUseRange(String useRange) {
            this.useRange = useRange;
        }

        public void setVoucherName(Object voucherName) {
            this.voucherName = voucherName;
        }

        public void setVoucherType(String voucherType) {
            this.voucherType = voucherType;
        }

        public void setVoucherTypeCN(String voucherTypeCN) {
            this.voucherTypeCN = voucherTypeCN;
        }
    }
}
