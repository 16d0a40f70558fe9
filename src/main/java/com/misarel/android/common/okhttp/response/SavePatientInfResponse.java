/*
 * Returns the member the server created from the patient details the doctor entered. data holds
 * the new member's number together with the stored name, mobile number, sex and age.
 */
package com.misarel.android.common.okhttp.response;

/**
 * Reply of member/saveInfo: the member created from the data the doctor typed in.
 */
public class SavePatientInfResponse extends BaseResponse {
    /**
     * Null when the reply carries no data, so test it before reading getMemberNo().
     */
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
        private String sex;
        /**
         * Age in months, not years: 30 means 2 years 6 months (30 / 12 = 2, 30 % 12 = 6). Reads 0
         * when absent.
         */
        private int ageMonth;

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
    }
}
