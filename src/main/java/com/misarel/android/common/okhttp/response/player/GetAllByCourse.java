/*
 * Lists the periods of one course in data. Each period has a video file id, a cover, a duration,
 * two fees, a purchase state, watch counters, a size and a client-side click flag. data is public
 * and has a getter but no setter, so code that fills or replaces the list writes the field
 * directly.
 */
package com.misarel.android.common.okhttp.response.player;

import com.misarel.android.common.okhttp.response.BaseResponse;
import java.util.List;

/** Periods of one course (college/period/getAllByCourseNo). Callers read the public list field data. */
public class GetAllByCourse extends BaseResponse {
    /**
     * Null when the reply carries no data.
     */
    public List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    /** One period; click is the download selection kept on the client. */
    public static class DataEntity {
        private String periodNo;
        private String periodName;
        private String fileId;
        private String screenUrl;
        /**
         * Text here, while GetByCategoryNo keeps duration as an int. It has to be parsed before
         * any arithmetic or comparison.
         */
        private String duration;
        /**
         * fee and interiorFee are two separate prices. Which one applies is not decided in this
         * class.
         */
        private int fee;
        private int interiorFee;
        /**
         * A String flag, not a boolean: compare its text. Null when absent.
         */
        private String isPurchase;
        private String status;
        /**
         * haveWatch and maxWatch are independent ints. Nothing ties them together, so maxWatch -
         * haveWatch can come out negative, for example 5 - 7 = -2.
         */
        private int haveWatch;
        private int maxWatch;
        /**
         * An int, so it holds at most 2,147,483,647. Reads 0 when absent.
         */
        private int videoSize;
        /**
         * Starts false. The client sets it on the periods picked for download.
         */
        private boolean click;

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

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public String getScreenUrl() {
            return screenUrl;
        }

        public void setScreenUrl(String screenUrl) {
            this.screenUrl = screenUrl;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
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

        public String getIsPurchase() {
            return isPurchase;
        }

        public void setIsPurchase(String isPurchase) {
            this.isPurchase = isPurchase;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getHaveWatch() {
            return haveWatch;
        }

        public void setHaveWatch(int haveWatch) {
            this.haveWatch = haveWatch;
        }

        public int getMaxWatch() {
            return maxWatch;
        }

        public void setMaxWatch(int maxWatch) {
            this.maxWatch = maxWatch;
        }

        public int getVideoSize() {
            return videoSize;
        }

        public void setVideoSize(int videoSize) {
            this.videoSize = videoSize;
        }

        public boolean isClick() {
            return click;
        }

        public void setClick(boolean click) {
            this.click = click;
        }

    }
}
