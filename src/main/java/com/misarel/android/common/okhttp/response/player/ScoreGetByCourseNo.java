/*
 * Holds a total count and a list of score entries under a public data field, beneath BaseResponse.
 * Unlike the sibling response classes, the outer data member has no getter or setter and is read
 * and written directly. The nested DataEntity and ContentListBean use plain getter and setter
 * pairs with no checks. Each entry carries score, doctor and period fields, several of them typed
 * Object, so readers must inspect runtime types.
 */
package com.misarel.android.common.okhttp.response.player;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class ScoreGetByCourseNo extends BaseResponse implements Serializable{

    /**
     * Public and mutable, so any code holding this response can replace or null it at any time; it
     * starts as null.
     */
    public DataEntity data;
    /**
     * Static nested and Serializable, as is ContentListBean, so the whole tree can go through Java
     * serialization together with the outer object.
     */
    public static class DataEntity implements Serializable{

        /**
         * total is stored separately from contentList and is never recomputed, so it can differ
         * from contentList.size(). An unset total reads as 0.
         */
        private int total;
        /**
         * The list is stored and returned by reference, with no copy. Null, empty and populated
         * are distinct states for readers.
         */
        private List<ContentListBean> contentList;

        public int getTotal() {
            return total;
        }

        public List<ContentListBean> getContentList() {
            return contentList;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setContentList(List<ContentListBean> contentList) {
            this.contentList = contentList;
        }

        public static class ContentListBean implements Serializable {

            private Object courseName;
            private String createTime;
            private String doctorName;
            private Object doctorNo;
            private String headPath;
            /**
             * hierarchy is a plain int with no range check; an unset value reads as 0, the same as
             * an explicit 0.
             */
            private int hierarchy;
            private Object institute;
            private Object lecturer;
            private Object periodName;
            /**
             * periodSerial is a String, so any ordering on it is lexical unless it is parsed
             * first; for example, "10".compareTo("9") is negative.
             */
            private String periodSerial;
            private String scoreExplain;
            /**
             * scoreName, scorePhone, token and the other Object fields accept any value, so guard
             * each cast with instanceof.
             */
            private Object scoreName;
            private String scoreNo;
            private Object scorePhone;
            private Object token;

            public Object getCourseName() {
                return courseName;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getDoctorName() {
                return doctorName;
            }

            public Object getDoctorNo() {
                return doctorNo;
            }

            public String getHeadPath() {
                return headPath;
            }

            public int getHierarchy() {
                return hierarchy;
            }

            public Object getInstitute() {
                return institute;
            }

            public Object getLecturer() {
                return lecturer;
            }

            public Object getPeriodName() {
                return periodName;
            }

            public String getPeriodSerial() {
                return periodSerial;
            }

            public String getScoreExplain() {
                return scoreExplain;
            }

            public Object getScoreName() {
                return scoreName;
            }

            public String getScoreNo() {
                return scoreNo;
            }

            public Object getScorePhone() {
                return scorePhone;
            }

            public Object getToken() {
                return token;
            }

            /**
             * Each setter stores the given value as is, including null.
             */
            public void setCourseName(Object courseName) {
                this.courseName = courseName;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setDoctorName(String doctorName) {
                this.doctorName = doctorName;
            }

            public void setDoctorNo(Object doctorNo) {
                this.doctorNo = doctorNo;
            }

            public void setHeadPath(String headPath) {
                this.headPath = headPath;
            }

            public void setHierarchy(int hierarchy) {
                this.hierarchy = hierarchy;
            }

            public void setInstitute(Object institute) {
                this.institute = institute;
            }

            public void setLecturer(Object lecturer) {
                this.lecturer = lecturer;
            }

            public void setPeriodName(Object periodName) {
                this.periodName = periodName;
            }

            public void setPeriodSerial(String periodSerial) {
                this.periodSerial = periodSerial;
            }

            public void setScoreExplain(String scoreExplain) {
                this.scoreExplain = scoreExplain;
            }

            public void setScoreName(Object scoreName) {
                this.scoreName = scoreName;
            }

            public void setScoreNo(String scoreNo) {
                this.scoreNo = scoreNo;
            }

            public void setScorePhone(Object scorePhone) {
                this.scorePhone = scorePhone;
            }

            public void setToken(Object token) {
                this.token = token;
            }
        }
    }
}
