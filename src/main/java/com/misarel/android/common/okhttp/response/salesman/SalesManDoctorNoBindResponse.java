/*
 * Holds a list reply whose DataBeans carry both doctor fields and picture fields. A given reply
 * fills only the set it uses, and the rest stay null, 0 or false. Gson binds each field by its
 * name, except the status value, which is mapped through @SerializedName.
 */
package com.misarel.android.common.okhttp.response.salesman;

import com.google.gson.annotations.SerializedName;
import com.misarel.android.common.okhttp.response.BaseResponse;

import java.util.List;

/**
 * Doctors of a salesman not yet bound, also used for a list of dated pictures (imgUrl, createTime);
 * selcet marks a picked entry.
 */
public class SalesManDoctorNoBindResponse extends BaseResponse {

    /**
     * The entries themselves. This is null when the reply has no data array, so guard before
     * iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String name;
        private String phone;
        private String sex;
        /**
         * This is an int, so a missing age reads as 0.
         */
        private int age;
        private String level;
        private String hospital;
        private String headPath;
        private String remark;
        private String createTime;
        private String imgUrl;
        /**
         * Gson reads the JSON key "status" into statusX. Renaming the Java field keeps that
         * binding, but removing the annotation would make Gson look for a key "statusX" and leave
         * this field null.
         */
        @SerializedName("status")
        private String statusX;
        /**
         * Reads false after parsing unless the reply has a "selcet" key. Calling setSelcet changes
         * only this object, not the server data.
         */
        private boolean selcet;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getHospital() {
            return hospital;
        }

        public void setHospital(String hospital) {
            this.hospital = hospital;
        }

        public String getHeadPath() {
            return headPath;
        }

        public void setHeadPath(String headPath) {
            this.headPath = headPath;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getStatusX() {
            return statusX;
        }

        public void setStatusX(String statusX) {
            this.statusX = statusX;
        }

        public boolean isSelcet() {
            return selcet;
        }

        public void setSelcet(boolean selcet) {
            this.selcet = selcet;
        }
    }
}
