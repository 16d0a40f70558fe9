/*
 * Holds a parsed response whose data member is one nested DataBean of String and Object fields
 * read from JSON. The outer class carries only that bean, next to whatever BaseResponse declares.
 * DataBean's getters and setters do no checking or conversion, so every value arrives exactly as
 * the parser stored it.
 */
package com.misarel.android.common.okhttp.response;

import com.google.gson.annotations.SerializedName;

public class LoginResponse extends BaseResponse {


    /**
     * Stays null when the payload has no data key or sends null for it, so a chain such as
     * getData().getToken() needs a null check first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The Object-typed fields accept any JSON shape. When Gson fills them, a string stays a
         * String, a number becomes a Double (so 3 reads back as 3.0), an object becomes a map and
         * null stays null. Readers must check the runtime type before casting, or the cast throws
         * ClassCastException.
         */
        private Object activeTime;
        private String areaNo;
        private String doctorNo;
        private Object headPath;
        private String mobileNo;
        private Object name;
        private String phone;
        private String role;
        private Object sex;
        private Object shareURL;
        private String sig;
        private Object signature;
        /**
         * The JSON key is status while the Java name is statusX, so getStatusX and setStatusX are
         * its accessors. The annotation fixes the key, so renaming the Java field would not change
         * which JSON value lands here.
         */
        @SerializedName("status")
        private String statusX;
        private String token;

        public Object getActiveTime() {
            return activeTime;
        }

        public String getAreaNo() {
            return areaNo;
        }

        public String getDoctorNo() {
            return doctorNo;
        }

        public Object getHeadPath() {
            return headPath;
        }

        public String getMobileNo() {
            return mobileNo;
        }

        public Object getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getRole() {
            return role;
        }

        public Object getSex() {
            return sex;
        }

        public Object getShareURL() {
            return shareURL;
        }

        public String getSig() {
            return sig;
        }

        public Object getSignature() {
            return signature;
        }

        public String getStatusX() {
            return statusX;
        }

        public String getToken() {
            return token;
        }

        public void setActiveTime(Object activeTime) {
            this.activeTime = activeTime;
        }

        public void setAreaNo(String areaNo) {
            this.areaNo = areaNo;
        }

        public void setDoctorNo(String doctorNo) {
            this.doctorNo = doctorNo;
        }

        public void setHeadPath(Object headPath) {
            this.headPath = headPath;
        }

        public void setMobileNo(String mobileNo) {
            this.mobileNo = mobileNo;
        }

        public void setName(Object name) {
            this.name = name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public void setSex(Object sex) {
            this.sex = sex;
        }

        public void setShareURL(Object shareURL) {
            this.shareURL = shareURL;
        }

        public void setSig(String sig) {
            this.sig = sig;
        }

        public void setSignature(Object signature) {
            this.signature = signature;
        }

        public void setStatusX(String statusX) {
            this.statusX = statusX;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
