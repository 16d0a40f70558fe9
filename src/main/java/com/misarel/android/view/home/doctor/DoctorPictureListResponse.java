/*
 * Holds the reply of the album request: the inherited BaseResponse fields plus a list of picture
 * entries, each with the same five fields as the single-picture upload reply.
 */
package com.misarel.android.view.home.doctor;

import com.misarel.android.common.okhttp.response.BaseResponse;
import java.util.List;

/**
 * The doctor's album (doctor/picture/list).
 */
public class DoctorPictureListResponse extends BaseResponse {

    /**
     * Nothing here defaults it, so it stays null until setData or the deserializer fills it.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One album picture; id -22 marks the local add-picture tile.
     */
    public static class DataBean {

        private int id;
        private int number;
        /**
         * picture and createTime are kept as the strings received; nothing here parses or checks
         * them.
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
