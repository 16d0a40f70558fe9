/*
 * Carries one Data item of four Strings, content, faceImg, sideFaceImg and title, as the response
 * payload; data and each field stay null until their setters run.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

public class VideoContentResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Inner, non-static class, so it is created as response.new Data() from an existing
     * VideoContentResponse.
     */
    public class Data{
        private String content;
        private String faceImg;
        private String sideFaceImg;
        private String title;

        public String getContent() {
            return content;
        }

        public String getFaceImg() {
            return faceImg;
        }

        public String getSideFaceImg() {
            return sideFaceImg;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setFaceImg(String faceImg) {
            this.faceImg = faceImg;
        }

        public void setSideFaceImg(String sideFaceImg) {
            this.sideFaceImg = sideFaceImg;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

}
