/*
 * Lists study points earned, one entry per period, with the course and period names, the points
 * and a creation time.
 */
package com.misarel.android.common.okhttp.response.player;

import com.misarel.android.common.okhttp.response.BaseResponse;
import java.util.List;

/** Study points earned per period. */
public class CollegePoints extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private int id;
        private String courseName;
        private String periodName;
        /**
         * Points for this entry only. The reply has no total field, so a total is the sum over
         * data: entries of 5, 3 and 2 give 10.
         */
        private int point;
        /**
         * The name creteTime stands as is, so its getter is getCreteTime(). The time stays text
         * and is not parsed.
         */
        private String creteTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public String getCreteTime() {
            return creteTime;
        }

        public void setCreteTime(String creteTime) {
            this.creteTime = creteTime;
        }

    }
}
