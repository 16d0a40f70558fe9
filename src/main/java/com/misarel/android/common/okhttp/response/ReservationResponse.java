package com.misarel.android.common.okhttp.response;

import java.util.List;

/**
 * A patient's reservations; isChick marks the one picked in the list. inquiryPrice is in cents.
 */
public class ReservationResponse extends BaseResponse {

    public List<DataBean> data;

    public static class DataBean {

        public String inquiryNo;
        public String memberName;
        public String memberSex;
        public int ageMonth;
        public int inquiryPrice;
        public String reservationDate;
        public String reservationStartTime;
        public String reservationTime;
        public String reservationAddress;
        public boolean isChick;
    }
}
