/*
 * Holds one score summary as the data member of a BaseResponse subclass: three category counts, a
 * total count, a total score and a status. DataBean stores each value in a private field behind
 * plain getter and setter pairs. The outer class returns that same DataBean instance.
 */
package com.misarel.android.common.okhttp.response.player;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.io.Serializable;

public class ScoreHierarchy extends BaseResponse implements Serializable{

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable{

        private int badScoreCount;
        private int commonScoreCount;
        private int goodScoreCount;
        private String scoreNo;
        private String scoreStatus;
        /**
         * totalCount is set on its own and is never computed from the three category counts, so
         * nothing keeps it equal to their sum. All four counts read 0 until set.
         */
        private int totalCount;
        /**
         * totalScore is a String, not a number, so arithmetic on it needs parsing first, and a
         * null must be handled when it was never set.
         */
        private String totalScore;

        public int getBadScoreCount() {
            return badScoreCount;
        }

        public int getCommonScoreCount() {
            return commonScoreCount;
        }

        public int getGoodScoreCount() {
            return goodScoreCount;
        }

        public String getScoreNo() {
            return scoreNo;
        }

        public String getScoreStatus() {
            return scoreStatus;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public String getTotalScore() {
            return totalScore;
        }

        public void setBadScoreCount(int badScoreCount) {
            this.badScoreCount = badScoreCount;
        }

        public void setCommonScoreCount(int commonScoreCount) {
            this.commonScoreCount = commonScoreCount;
        }

        public void setGoodScoreCount(int goodScoreCount) {
            this.goodScoreCount = goodScoreCount;
        }

        public void setScoreNo(String scoreNo) {
            this.scoreNo = scoreNo;
        }

        public void setScoreStatus(String scoreStatus) {
            this.scoreStatus = scoreStatus;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public void setTotalScore(String totalScore) {
            this.totalScore = totalScore;
        }
    }
}
