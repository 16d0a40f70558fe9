/*
 * Returns today's inquiry for the patient: its number and its price in cents. data is null when
 * the reply has none.
 */
package com.misarel.android.common.okhttp.response;

/**
 * The patient's inquiry of today: its number and price (cents).
 */
public class UserInqueryTodayResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String inquiryNo;
        /**
         * Cents in an int: 5000 shows as 50.00. Reads 0 when absent, the same as a free inquiry.
         */
        private int inquiryPrice;

        public String getInquiryNo() {
            return inquiryNo;
        }

        public void setInquiryNo(String inquiryNo) {
            this.inquiryNo = inquiryNo;
        }

        public int getInquiryPrice() {
            return inquiryPrice;
        }

        public void setInquiryPrice(int inquiryPrice) {
            this.inquiryPrice = inquiryPrice;
        }

    }
}
