/*
 * Carries statistics for a list of doctors, one DataBean each, with prescription counts and money
 * figures. The class serves both replies named below, and a field one reply does not send keeps
 * its default (null, 0 or 0.0f). There are two name fields (name, doctorName) and two level fields
 * (level, doctorLevel), and nothing here fills one from the other. A screen that reads both
 * replies has to check each pair itself.
 */
package com.misarel.android.common.okhttp.response;

import java.util.List;

/**
 * Per-doctor prescription statistics (repere/countPrescription, repere/activity/data).
 */
public class SaleUnderDoctorCountResponse extends BaseResponse {

    /**
     * Null when the reply carries no data; an empty list just has no doctors to show.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Prescription figures of one doctor; money fields are in cents.
     */
    public static class DataBean {

        private String doctorNo;
        private String name;
        private String doctorName;
        private String level;
        private String doctorLevel;
        /**
         * totalNum, payedNum and noPayNum are three separate counts. Nothing here derives totalNum
         * from the other two or checks that totalNum equals payedNum + noPayNum.
         */
        private int totalNum;
        private int payedNum;
        private int noPayNum;
        /**
         * Cents held in a float. Whole values are exact only up to 16,777,216, which is 167,772.16
         * in units, and larger sums may round. Divide by 100 to show it: 35000 gives 350.00.
         */
        private float totalMoney;
        private float granulesMoney;
        private float springAchievement;
        /**
         * The achievement fields are floats like the money fields and follow the same
         * exact-integer limit.
         */
        private float granulesAchievement;

        public String getDoctorNo() {
            return doctorNo;
        }

        public void setDoctorNo(String doctorNo) {
            this.doctorNo = doctorNo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getDoctorLevel() {
            return doctorLevel;
        }

        public void setDoctorLevel(String doctorLevel) {
            this.doctorLevel = doctorLevel;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public int getPayedNum() {
            return payedNum;
        }

        public void setPayedNum(int payedNum) {
            this.payedNum = payedNum;
        }

        public int getNoPayNum() {
            return noPayNum;
        }

        public void setNoPayNum(int noPayNum) {
            this.noPayNum = noPayNum;
        }

        public float getTotalMoney() {
            return totalMoney;
        }

        public void setTotalMoney(float totalMoney) {
            this.totalMoney = totalMoney;
        }

        public float getGranulesMoney() {
            return granulesMoney;
        }

        public void setGranulesMoney(float granulesMoney) {
            this.granulesMoney = granulesMoney;
        }

        public float getSpringAchievement() {
            return springAchievement;
        }

        public void setSpringAchievement(float springAchievement) {
            this.springAchievement = springAchievement;
        }

        public float getGranulesAchievement() {
            return granulesAchievement;
        }

        public void setGranulesAchievement(float granulesAchievement) {
            this.granulesAchievement = granulesAchievement;
        }
    }
}
