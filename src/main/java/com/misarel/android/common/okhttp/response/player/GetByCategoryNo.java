/*
 * Holds one page of courses and is shared by the three replies named below. data carries total,
 * the count over all pages, and contentList, this page's courses. Each ContentListBean has a
 * course number and names, a cover, two fees and the role tied to the interior fee, a purchase
 * state, a view count, a duration and a watch limit. A field that a given reply does not send
 * keeps its Java default.
 */
package com.misarel.android.common.okhttp.response.player;

import com.misarel.android.common.okhttp.response.BaseResponse;
import java.util.List;

/** A page of courses (college/course/getByCategoryNo, doctor/getBrief, institute/getBrief). */
public class GetByCategoryNo extends BaseResponse {
    /**
     * Null when the reply carries no data.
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
         * Counts courses over all pages. With 10 per page and total 25, the page count is (25 + 10
         * - 1) / 10 = 3.
         */
        private int total;
        /**
         * Only this page's courses. Null when the reply sends none.
         */
        private List<ContentListBean> contentList;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<ContentListBean> getContentList() {
            return contentList;
        }

        public void setContentList(List<ContentListBean> contentList) {
            this.contentList = contentList;
        }

        public static class ContentListBean {
            private String courseNo;
            private String courseName;
            private String periodName;
            private String instituteName;
            private String screenUrl;
            private int fee;
            private int interiorFee;
            /**
             * Kept as text beside interiorFee. No check against any user's role happens here.
             */
            private String interiorRole;
            /**
             * A String flag, not a boolean, as in GetAllByCourse: compare its text.
             */
            private String isPurchase;
            /**
             * Integer, so an unsent count stays null. Unboxing it into an int throws
             * NullPointerException, so map null to 0 before showing it.
             */
            private Integer viewCount;
            /**
             * An int here, while GetAllByCourse keeps duration as text. Reads 0 when absent.
             */
            private int duration;
            /**
             * Reads 0 when absent. Unlike GetAllByCourse, there is no haveWatch beside it.
             */
            private int maxWatch;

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

            public String getPeriodName() {
                return periodName;
            }

            public void setPeriodName(String periodName) {
                this.periodName = periodName;
            }

            public String getInstituteName() {
                return instituteName;
            }

            public void setInstituteName(String instituteName) {
                this.instituteName = instituteName;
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

            public Integer getViewCount() {
                return viewCount;
            }

            public void setViewCount(Integer viewCount) {
                this.viewCount = viewCount;
            }

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public int getMaxWatch() {
                return maxWatch;
            }

            public void setMaxWatch(int maxWatch) {
                this.maxWatch = maxWatch;
            }

        }
    }
}
