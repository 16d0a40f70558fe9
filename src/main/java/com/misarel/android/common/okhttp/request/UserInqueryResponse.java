/*
 * Models a response that extends BaseResponse and carries a list in data, plus a nested DataBean
 * with a mix of String, int, boolean and Object fields.
 */
package com.misarel.android.common.okhttp.request;

import com.misarel.android.common.okhttp.response.BaseResponse;
import com.misarel.android.common.okhttp.response.ReservationResponse;

import java.util.List;

public class UserInqueryResponse extends BaseResponse {


    /**
     * The element type is ReservationResponse.DataBean, not the DataBean nested below, so values
     * read from data are instances of that other class.
     */
    public List<ReservationResponse.DataBean> data;

    public static class DataBean {

        /**
         * Fields typed Object hold whatever value is assigned and must be checked with instanceof
         * or cast before use; a wrong cast throws ClassCastException.
         */
        public Object memberHead;
        public Object inquiryType;
        public String prescribeStatusCN;
        public String reservationTime;
        public Object memberAge;
        public String memberNo;
        public Object prescriptionNo;
        public Object doctorPhone;
        public Object refuseReason;
        public Object tradeNo;
        public Object firstInquiryNo;
        public Object doctorName;
        public Object payType;
        public Object delStatus;
        public Object voucherId;
        public Object doctorHead;
        public Object createTime;
        public String inquiryNo;
        public Object prevInquiryNo;
        public String reservationDate;
        public Object reservationStartTime;
        public int inquiryPrice;
        public Object prescribeStatus;
        public Object payStatus;
        public String memberName;
        public String memberPhone;
        public String reservationAddress;
        public Object updateTime;
        public String payTypeCN;
        public String payStatusCN;
        public Object inquiryStatus;

        /**
         * isChick is a primitive boolean, so it reads false until set.
         */
        public boolean isChick;
        public Object id;
        public String inquiryStatusCN;
        public Object diagnoseStatus;
        public Object doctorNo;
    }
}
