/*
 * Returns the doctor's own score for one course: a hierarchy level, an explanation text and a
 * creation time. data is null when the reply has no score.
 */
package com.misarel.android.common.okhttp.response.player;

import com.misarel.android.common.okhttp.response.BaseResponse;

/** The doctor's own score of a course (college/score/getByNo). */
public class CollegeScoreGetByNo extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * An int, so an unsent level reads 0. A 0 level cannot be told from a missing one unless
         * data itself is null.
         */
        private int hierarchy;
        private String scoreExplain;
        private String createTime;

        public int getHierarchy() {
            return hierarchy;
        }

        public void setHierarchy(int hierarchy) {
            this.hierarchy = hierarchy;
        }

        public String getScoreExplain() {
            return scoreExplain;
        }

        public void setScoreExplain(String scoreExplain) {
            this.scoreExplain = scoreExplain;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

    }
}
