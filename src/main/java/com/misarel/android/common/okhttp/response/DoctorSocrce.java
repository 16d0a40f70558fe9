/*
 * Holds one summary of a doctor's scores and counts from JSON inside a single data object. Gson
 * fills the fields by name, so numbers missing from the JSON read as 0 and strings as null. The
 * accessors only pass values through and compute nothing.
 */
package com.misarel.android.common.okhttp.response;

public class DoctorSocrce extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * allCount, goodCount, commonCount and badCount are stored separately; nothing here checks
         * that the last three add up to allCount.
         */
        private int allCount;
        private double springAchievement;
        /**
         * A double, so a whole-number JSON value such as 12 is held as 12.0; cast it or format it
         * before showing it as a count.
         */
        private double prescriptionNum;
        private String doctorLevel;
        private double inquiryScore;
        private double effectScore;
        /**
         * Stored as received; it is not worked out here from inquiryScore, effectScore and
         * attitudeScore.
         */
        private double sumScore;
        private int badCount;
        private double attitudeScore;
        private String title;
        private int commonCount;
        private double granulesAchievement;
        private int goodCount;
        private String doctorName;

        public int getAllCount() {
            return allCount;
        }

        public void setAllCount(int allCount) {
            this.allCount = allCount;
        }

        public double getSpringAchievement() {
            return springAchievement;
        }

        public void setSpringAchievement(double springAchievement) {
            this.springAchievement = springAchievement;
        }

        public double getPrescriptionNum() {
            return prescriptionNum;
        }

        public void setPrescriptionNum(double prescriptionNum) {
            this.prescriptionNum = prescriptionNum;
        }

        /**
         * Returns the String field typed as Object, so callers must cast it or call toString(),
         * and a missing key gives null.
         */
        public Object getDoctorLevel() {
            return doctorLevel;
        }

        public void setDoctorLevel(String doctorLevel) {
            this.doctorLevel = doctorLevel;
        }

        public double getInquiryScore() {
            return inquiryScore;
        }

        public void setInquiryScore(double inquiryScore) {
            this.inquiryScore = inquiryScore;
        }

        public double getEffectScore() {
            return effectScore;
        }

        public void setEffectScore(double effectScore) {
            this.effectScore = effectScore;
        }

        public double getSumScore() {
            return sumScore;
        }

        public void setSumScore(double sumScore) {
            this.sumScore = sumScore;
        }

        public int getBadCount() {
            return badCount;
        }

        public void setBadCount(int badCount) {
            this.badCount = badCount;
        }

        public double getAttitudeScore() {
            return attitudeScore;
        }

        public void setAttitudeScore(double attitudeScore) {
            this.attitudeScore = attitudeScore;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getCommonCount() {
            return commonCount;
        }

        public void setCommonCount(int commonCount) {
            this.commonCount = commonCount;
        }

        public double getGranulesAchievement() {
            return granulesAchievement;
        }

        public void setGranulesAchievement(double granulesAchievement) {
            this.granulesAchievement = granulesAchievement;
        }

        public int getGoodCount() {
            return goodCount;
        }

        public void setGoodCount(int goodCount) {
            this.goodCount = goodCount;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public void setDoctorName(String doctorName) {
            this.doctorName = doctorName;
        }
    }
}
