/*
 * Models one person's profile under data: numbers, name, contact, avatar path, alias, sex, age in
 * months, an optional relative id, unionId and payStatus. Every field but ageMonth is an object,
 * so a missing key reads as null; ageMonth reads as 0.
 */
package com.misarel.android.common.okhttp.response;

/**
 * Reply of doctor/fans/info as the chat screen reads it: the patient (or family member) the doctor
 * talks to. sex is "MALE" or "FEMALE"; unionId is empty while the patient does not follow the
 * WeChat account.
 */
public class GetUserInFo extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String memberNo;
        private String memberName;
        private String mobileNo;
        /**
         * headPath holds a path exactly as sent; no base address is joined to it here.
         */
        private String headPath;
        private String alias;
        private String sex;
        private int ageMonth;
        /**
         * relativeId is an Integer, so null can mark that there is no relative while 0 stays a
         * distinct value.
         */
        private Integer relativeId;
        /**
         * unionId may be null as well as empty, so a check of the follow state has to treat both
         * as not following.
         */
        private String unionId;
        /**
         * payStatus is a string with no set of values fixed here, so compare it as text.
         */
        private String payStatus;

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

        public String getHeadPath() {
            return headPath;
        }

        public void setHeadPath(String headPath) {
            this.headPath = headPath;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public int getAgeMonth() {
            return ageMonth;
        }

        public void setAgeMonth(int ageMonth) {
            this.ageMonth = ageMonth;
        }

        public Integer getRelativeId() {
            return relativeId;
        }

        public void setRelativeId(Integer relativeId) {
            this.relativeId = relativeId;
        }

        public String getUnionId() {
            return unionId;
        }

        public void setUnionId(String unionId) {
            this.unionId = unionId;
        }

        public String getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(String payStatus) {
            this.payStatus = payStatus;
        }
    }
}
