/*
 * Holds what a shared link resolves to: getData() yields one DataBean whose type decides which
 * fields matter. For a course, the course fields apply. For type "period", the period fields name
 * one period within that course.
 */
package com.misarel.android.common.okhttp.response.player;

import com.misarel.android.common.okhttp.response.BaseResponse;

/**
 * What a shared course link points at: a course, or one period of it (type "period").
 */
public class ShareHandle extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Compare with "period".equals(type) so a null type falls through to the course case
         * instead of throwing.
         */
        private String type;
        private String courseNo;
        private String courseName;
        /**
         * This field only applies when type is "period", so branch on type first rather than on
         * this field being non-null.
         */
        private String periodNo;
        private String periodName;
        private String screenUrl;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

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

        public String getPeriodNo() {
            return periodNo;
        }

        public void setPeriodNo(String periodNo) {
            this.periodNo = periodNo;
        }

        public String getPeriodName() {
            return periodName;
        }

        public void setPeriodName(String periodName) {
            this.periodName = periodName;
        }

        public String getScreenUrl() {
            return screenUrl;
        }

        public void setScreenUrl(String screenUrl) {
            this.screenUrl = screenUrl;
        }
    }
}
