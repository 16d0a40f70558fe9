/*
 * Holds one record of period and course details under a single data member, on top of whatever
 * BaseResponse carries. GetByPeriodNo only stores and returns the DataBean reference. DataBean is
 * a flat set of private fields, each reached through a getter and setter pair that stores or
 * returns the value with no check, copy or conversion. No constructor is declared, so a new
 * instance has every reference null and every int zero until setters fill them. Nothing here
 * requires setters to be called in any order.
 */
package com.misarel.android.common.okhttp.response.player;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.io.Serializable;

public class GetByPeriodNo extends BaseResponse implements Serializable {

    /**
     * Null until setData is called; getData then hands back this same DataBean instance, so edits
     * made through it are seen by every holder of the response.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so a DataBean needs no enclosing GetByPeriodNo and can be built or passed
     * alone. Serializing the outer object also serializes this one, which works because it
     * implements Serializable too. No serialVersionUID is declared, so the runtime computes one
     * from the class shape; adding, removing or retyping a field makes previously serialized
     * copies unreadable.
     */
    public static class DataBean implements Serializable {

        /**
         * The fee and count fields are primitive int, so a value that was never set reads back as
         * 0 and cannot be told apart from an explicit zero.
         */
        private int courseFee;
        private int courseInteriorFee;
        /**
         * Flags such as courseIsPurchase, isPurchase and isSingle are kept as String rather than
         * boolean, so callers compare text and must handle null when a flag was never set.
         */
        private String courseIsPurchase;
        private String courseName;
        private String courseNo;
        private String courseScreenUrl;
        private String createTime;
        /**
         * duration, periodType, score, speakerAttention and status are declared Object, so they
         * accept any value type; test with instanceof before casting, since a cast to the wrong
         * type throws ClassCastException.
         */
        private Object duration;
        private int fee;
        private String fileId;
        private String headPath;
        private String instituteAttention;
        private String instituteIntro;
        private String instituteName;
        private String instituteNo;
        private int interiorFee;
        private String interiorRole;
        private String intro;
        private String isPurchase;
        private String isSingle;
        private int learnedCount;
        private String logo;
        private String periodName;
        private String periodNo;
        private Object periodType;
        private int purchaseCount;
        private Object score;
        private String screenUrl;
        private Object speakerAttention;
        private String speakerIntro;
        private String speakerName;
        private String speakerNo;
        private Object status;
        /**
         * trySeeDuration has no unit or range check here; negative or very large values are stored
         * as given.
         */
        private int trySeeDuration;
        private int viewCount;

        /**
         * The accessor pair for courseFee is spelled getCoureseFee and setCoureseFee, so callers
         * and any name-based property lookup must use that spelling; this class has no
         * getCourseFee method.
         */
        public int getCoureseFee() {
            return courseFee;
        }

        /**
         * The same spelling applies to courseInteriorFee, which is reached only through
         * getCoureseInteriorFee and setCoureseInteriorFee.
         */
        public int getCoureseInteriorFee() {
            return courseInteriorFee;
        }

        public String getCourseIsPurchase() {
            return courseIsPurchase;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getCourseNo() {
            return courseNo;
        }

        public String getCourseScreenUrl() {
            return courseScreenUrl;
        }

        public String getCreateTime() {
            return createTime;
        }

        /**
         * Returns the stored Object as is; a null here means the value was either never set or set
         * to null, and there is no way to tell which.
         */
        public Object getDuration() {
            return duration;
        }

        public int getFee() {
            return fee;
        }

        public String getFileId() {
            return fileId;
        }

        public String getHeadPath() {
            return headPath;
        }

        public String getInstituteAttention() {
            return instituteAttention;
        }

        public String getInstituteIntro() {
            return instituteIntro;
        }

        public String getInstituteName() {
            return instituteName;
        }

        public String getInstituteNo() {
            return instituteNo;
        }

        public int getInteriorFee() {
            return interiorFee;
        }

        public String getInteriorRole() {
            return interiorRole;
        }

        public String getIntro() {
            return intro;
        }

        public String getIsPurchase() {
            return isPurchase;
        }

        public String getIsSingle() {
            return isSingle;
        }

        public int getLearnedCount() {
            return learnedCount;
        }

        public String getLogo() {
            return logo;
        }

        public String getPeriodName() {
            return periodName;
        }

        public String getPeriodNo() {
            return periodNo;
        }

        public Object getPeriodType() {
            return periodType;
        }

        public int getPurchaseCount() {
            return purchaseCount;
        }

        public Object getScore() {
            return score;
        }

        public String getScreenUrl() {
            return screenUrl;
        }

        public Object getSpeakerAttention() {
            return speakerAttention;
        }

        public String getSpeakerIntro() {
            return speakerIntro;
        }

        public String getSpeakerName() {
            return speakerName;
        }

        public String getSpeakerNo() {
            return speakerNo;
        }

        public Object getStatus() {
            return status;
        }

        public int getTrySeeDuration() {
            return trySeeDuration;
        }

        public int getViewCount() {
            return viewCount;
        }

        /**
         * Setters assign straight to the field with no validation, so negative fees, empty strings
         * and null all pass through unchanged.
         */
        public void setCoureseFee(int courseFee) {
            this.courseFee = courseFee;
        }

        public void setCoureseInteriorFee(int courseInteriorFee) {
            this.courseInteriorFee = courseInteriorFee;
        }

        public void setCourseIsPurchase(String courseIsPurchase) {
            this.courseIsPurchase = courseIsPurchase;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public void setCourseNo(String courseNo) {
            this.courseNo = courseNo;
        }

        public void setCourseScreenUrl(String courseScreenUrl) {
            this.courseScreenUrl = courseScreenUrl;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDuration(Object duration) {
            this.duration = duration;
        }

        public void setFee(int fee) {
            this.fee = fee;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public void setHeadPath(String headPath) {
            this.headPath = headPath;
        }

        public void setInstituteAttention(String instituteAttention) {
            this.instituteAttention = instituteAttention;
        }

        public void setInstituteIntro(String instituteIntro) {
            this.instituteIntro = instituteIntro;
        }

        public void setInstituteName(String instituteName) {
            this.instituteName = instituteName;
        }

        public void setInstituteNo(String instituteNo) {
            this.instituteNo = instituteNo;
        }

        public void setInteriorFee(int interiorFee) {
            this.interiorFee = interiorFee;
        }

        public void setInteriorRole(String interiorRole) {
            this.interiorRole = interiorRole;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setIsPurchase(String isPurchase) {
            this.isPurchase = isPurchase;
        }

        public void setIsSingle(String isSingle) {
            this.isSingle = isSingle;
        }

        public void setLearnedCount(int learnedCount) {
            this.learnedCount = learnedCount;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setPeriodName(String periodName) {
            this.periodName = periodName;
        }

        public void setPeriodNo(String periodNo) {
            this.periodNo = periodNo;
        }

        public void setPeriodType(Object periodType) {
            this.periodType = periodType;
        }

        public void setPurchaseCount(int purchaseCount) {
            this.purchaseCount = purchaseCount;
        }

        public void setScore(Object score) {
            this.score = score;
        }

        public void setScreenUrl(String screenUrl) {
            this.screenUrl = screenUrl;
        }

        public void setSpeakerAttention(Object speakerAttention) {
            this.speakerAttention = speakerAttention;
        }

        public void setSpeakerIntro(String speakerIntro) {
            this.speakerIntro = speakerIntro;
        }

        public void setSpeakerName(String speakerName) {
            this.speakerName = speakerName;
        }

        public void setSpeakerNo(String speakerNo) {
            this.speakerNo = speakerNo;
        }

        public void setStatus(Object status) {
            this.status = status;
        }

        public void setTrySeeDuration(int trySeeDuration) {
            this.trySeeDuration = trySeeDuration;
        }

        public void setViewCount(int viewCount) {
            this.viewCount = viewCount;
        }
    }
}
