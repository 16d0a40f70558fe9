/*
 * Holds the reply for one course. It is a BaseResponse whose data field carries a single DataBean,
 * which holds the course, its institute and its speaker in one flat object. Callers read getData()
 * and then the bean's getters. Data stays null until something sets it, so check it before
 * reading. Each setter stores its value as given, with no checks or conversion.
 */
package com.misarel.android.common.okhttp.response.player;

import com.misarel.android.common.okhttp.response.BaseResponse;

/**
 * A course with its institute and speaker. Fees are in cents; attention and speakerAttention are
 * "common" when followed.
 */
public class GetByCourseNo extends BaseResponse {

    /**
     * The payload is null when the reply has no data object, so guard every read through
     * getData().
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Course, institute and speaker fields sit side by side rather than nested. instituteNo,
     * instituteName, intro and logo describe the institute, and the speaker-prefixed fields
     * describe the speaker.
     */
    public static class DataBean {

        private String courseNo;
        private String courseName;
        private String courseIntro;
        private String screenUrl;
        /**
         * For display, divide by 100, so 1990 shows as 19.90. Keep sums in whole cents to avoid
         * rounding. When the reply omits the field it stays 0, which reads the same as a free
         * course.
         */
        private int fee;
        /**
         * Uses the same unit as fee. It stays 0 when not sent, so a 0 here cannot tell "no
         * interior price" apart from "free".
         */
        private int interiorFee;
        private String interiorRole;
        /**
         * This is a String, not a boolean, so test it with equals against the value the reply
         * uses. It is null when the field is missing.
         */
        private String isPurchase;
        /**
         * The score arrives as text, so parse it before any numeric comparison or sorting.
         */
        private String score;
        /**
         * Defaults to 0 when the reply omits it.
         */
        private int viewCount;
        /**
         * Compare with "common".equals(attention) so a null value counts as not followed without
         * throwing.
         */
        private String attention;
        private String instituteNo;
        private String instituteName;
        private String intro;
        private String logo;
        private String speakerNo;
        private String speakerName;
        private String speakerIntro;
        /**
         * Same rule as attention: null or any value other than "common" means not followed.
         */
        private String speakerAttention;
        private String handPath;

        public String getCourseNo() {
            return courseNo;
        }

        public void setCourseNo(String courseNo) {
            this.courseNo = courseNo;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public String getCourseIntro() {
            return courseIntro;
        }

        public void setCourseIntro(String courseIntro) {
            this.courseIntro = courseIntro;
        }

        public String getScreenUrl() {
            return screenUrl;
        }

        public void setScreenUrl(String screenUrl) {
            this.screenUrl = screenUrl;
        }

        public int getFee() {
            return fee;
        }

        public void setFee(int fee) {
            this.fee = fee;
        }

        public int getInteriorFee() {
            return interiorFee;
        }

        public void setInteriorFee(int interiorFee) {
            this.interiorFee = interiorFee;
        }

        public String getInteriorRole() {
            return interiorRole;
        }

        public void setInteriorRole(String interiorRole) {
            this.interiorRole = interiorRole;
        }

        public String getIsPurchase() {
            return isPurchase;
        }

        public void setIsPurchase(String isPurchase) {
            this.isPurchase = isPurchase;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public int getViewCount() {
            return viewCount;
        }

        public void setViewCount(int viewCount) {
            this.viewCount = viewCount;
        }

        public String getAttention() {
            return attention;
        }

        public void setAttention(String attention) {
            this.attention = attention;
        }

        public String getInstituteNo() {
            return instituteNo;
        }

        public void setInstituteNo(String instituteNo) {
            this.instituteNo = instituteNo;
        }

        public String getInstituteName() {
            return instituteName;
        }

        public void setInstituteName(String instituteName) {
            this.instituteName = instituteName;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getSpeakerNo() {
            return speakerNo;
        }

        public void setSpeakerNo(String speakerNo) {
            this.speakerNo = speakerNo;
        }

        public String getSpeakerName() {
            return speakerName;
        }

        public void setSpeakerName(String speakerName) {
            this.speakerName = speakerName;
        }

        public String getSpeakerIntro() {
            return speakerIntro;
        }

        public void setSpeakerIntro(String speakerIntro) {
            this.speakerIntro = speakerIntro;
        }

        public String getSpeakerAttention() {
            return speakerAttention;
        }

        public void setSpeakerAttention(String speakerAttention) {
            this.speakerAttention = speakerAttention;
        }

        public String getHandPath() {
            return handPath;
        }

        public void setHandPath(String handPath) {
            this.handPath = handPath;
        }
    }
}
