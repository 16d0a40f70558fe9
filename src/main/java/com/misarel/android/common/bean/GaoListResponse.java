/*
 * Carries the pre-buy voucher list under data. Each Data row pairs the buying member (number,
 * name, mobile) with the amount paid, the pay time and the status, all kept as received.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;
import java.util.List;

/**
 * Pre-buy list of gao-fang vouchers (doctor/voucher/preBuyList).
 */
public class GaoListResponse extends BaseResponse {

    /**
     * Null until set; getData returns this same list, not a copy.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * One pre-bought gao-fang voucher; price is in cents, status paid or not.
     */
    public static class Data {

        private String memberNo;
        private String memberName;
        private String mobileNo;
        /**
         * Whole cents in an int, so 1990 stands for 19.90; splitting it into units and cents is
         * left to the caller.
         */
        private int price;
        /**
         * Kept as text, not a parsed time, so sorting by it sorts strings.
         */
        private String payTime;
        /**
         * Free text; this class compares it to no fixed value.
         */
        private String status;

        public String getMemberNo() {
            return memberNo;
        }

        public void setMemberNo(String memberNo) {
            this.memberNo = memberNo;
        }

        public String getMemberName() {
            return memberName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public String getMobileNo() {
            return mobileNo;
        }

        public void setMobileNo(String mobileNo) {
            this.mobileNo = mobileNo;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
