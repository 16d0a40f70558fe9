/*
 * Extends BaseResponse with a nested payload: a Data object holding an int total and a list of
 * DataBean entries, each a set of strings and ints with plain accessors. None of these classes
 * fills or checks its own fields, so unset fields stay null or 0 until a setter or whatever
 * populates the object assigns them.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

import java.util.List;

public class NumDoctorResponse extends BaseResponse {

    /**
     * This stays null until setData is called, so a chained call such as
     * getData().getContentList() must first handle a missing payload.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private int total;
        /**
         * total is stored apart from contentList, so it need not equal contentList.size(), and
         * contentList can be null while total reads 0.
         */
        private List<DataBean> contentList;

        public List<DataBean> getContentList() {
            return contentList;
        }

        public int getTotal() {
            return total;
        }

        public void setContentList(List<DataBean> contentList) {
            this.contentList = contentList;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * DataBean is static, so instances can be created without an enclosing Data or
         * NumDoctorResponse.
         */
        public static class DataBean {

            private String content;
            private String faceImg;
            /**
             * id and src are primitive ints and read as 0 when never set, while the string fields
             * read as null.
             */
            private int id;
            private String sideFaceImg;
            private String soundUrl;
            private int src;
            private String status;
            private String title;
            private String videoUrl;

            public String getContent() {
                return content;
            }

            public String getFaceImg() {
                return faceImg;
            }

            public int getId() {
                return id;
            }

            public String getSideFaceImg() {
                return sideFaceImg;
            }

            public String getSoundUrl() {
                return soundUrl;
            }

            public int getSrc() {
                return src;
            }

            public String getStatus() {
                return status;
            }

            public String getTitle() {
                return title;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setFaceImg(String faceImg) {
                this.faceImg = faceImg;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setSideFaceImg(String sideFaceImg) {
                this.sideFaceImg = sideFaceImg;
            }

            public void setSoundUrl(String soundUrl) {
                this.soundUrl = soundUrl;
            }

            public void setSrc(int src) {
                this.src = src;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setVideoUrl(String videoUrl) {
                this.videoUrl = videoUrl;
            }
        }
    }
}
