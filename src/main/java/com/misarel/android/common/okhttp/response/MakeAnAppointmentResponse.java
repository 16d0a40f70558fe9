/*
 * Holds a parsed response whose data object carries int count fields and a list of row beans.
 * Neither nested class has accessors; their public fields are read and written directly, and a
 * reflective JSON parser fills them just as it would private ones.
 */
package com.misarel.android.common.okhttp.response;

import java.util.List;

public class MakeAnAppointmentResponse extends BaseResponse {


    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        public Object otherData;
        public int limit;
        public int start;
        public int status;
        public int total;
        public Object msg;
        /**
         * Null when the payload omits rows, which differs from an empty JSON array that gives an
         * empty list, so check for null before iterating.
         */
        public List<RowsBean> rows;

        public static class RowsBean {

            public Object content;
            public Object delStatus;
            public Object diagnoseStatus;
            public Object diagnosis;
            public Object diagnosisImg;
            public Object doctorHead;
            public Object doctorName;
            public Object doctorNo;
            public String inquiryNo;
            /**
             * Primitive int fields such as this one read as 0 when their key is missing, so the
             * class cannot tell 0 from an absent value.
             */
            public int inquiryPrice;
            public String inquiryStatus;
            public String inquiryStatusCN;
            public Object inquiryType;
            public String memberSex;
            public String openId;
            public String payStatus;
            public String payType;
            public Object prescribeStatus;
            public String prescriptionNo;
            public String reservationAddress;
            public String reservationNo;
            public int reservationPrice;
            public int reservationStartTime;
            public String reservationStartTimeStr;
            public String reservationStatus;
            public String reservationStatusCN;
            public String unionId;

            public int ageMonth;
            public String createTimeStr;
            public Object firstInquiryNo;
            /**
             * Declared as Integer rather than int, so a missing or null value stays null, and
             * unboxing it into an int without a check throws NullPointerException.
             */
            public Integer relativeId;
            public String memberAlias;
            public int memberAge;
            public Object isJoinActivity;
            public String memberName;
            public Object prevInquiryNo;
            /**
             * Held as a long, so it can carry values beyond the int limit of 2,147,483,647 that
             * the neighbouring int fields could not hold.
             */
            public long reservationDate;
            public Object refuseReason;
            public String memberHead;
            public int reservationTime;
            public String reservationDateStr;
            public String reservationTimeStr;
            public int subscribe;
            public String memberNo;
            public Object treatment;
            public Object treatmentNum;
            public String memberMobile;
            public String updateTimeStr;
        }
    }
}
