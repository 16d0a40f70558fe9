/*
 * Wraps the upload reply: inherited BaseResponse fields plus one picture entry whose five fields
 * match an album list entry, so an uploaded picture can be copied into a list entry field by
 * field.
 */
package com.misarel.android.view.home.doctor;

import com.misarel.android.common.okhttp.response.BaseResponse;

/**
 * Reply of doctor/picture/upload.
 */
public class DoctorPictureResponse extends BaseResponse {

    /**
     * Stays null until set, so callers check it before reading the picture.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The uploaded picture.
     */
    public static class DataBean {

        private int id;
        private int number;
        /**
         * Kept as the raw string from the reply; nothing here parses it.
         */
        private String picture;
        private String doctorNo;
        private String createTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getDoctorNo() {
            return doctorNo;
        }

        public void setDoctorNo(String doctorNo) {
            this.doctorNo = doctorNo;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
