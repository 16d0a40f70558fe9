/*
 * Holds the reply for one filled-in inquiry: getData() returns a DataBean whose public fields
 * carry the patient, the answer, image references and reservation data. DataBean is Serializable,
 * so it can be passed along as one object.
 */
package com.misarel.android.common.okhttp.response.questionInterrogation;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.io.Serializable;

/**
 * One inquiry a patient filled in: the patient, the form answer (JSON), pictures and the
 * reservation it belongs to.
 */
public class UserInquiryDetailsRes extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        public String inquiryId;
        public String templateId;
        public String inquiryType;
        public String type;
        public String status;
        public String isReissue;
        public String recordNo;
        public String reservationNo;
        /**
         * This is an int, so it reads 0 when the reply omits it.
         */
        public int reservationPrice;
        public String menberNo;
        public String name;
        public String sex;
        public int ageMonth;
        public String mobileNo;
        public String height;
        public String weight;
        public String allergic;
        public String pastSick;
        public String bewrite;
        public String answer;
        public String images;
        public String eyelidImg;
        public String tongueImg;
        public String physically;
        /**
         * Unlike the int fields, this is an Integer and can be null. Unboxing it without a null
         * check throws a NullPointerException.
         */
        public Integer relativesId;
    }
}
