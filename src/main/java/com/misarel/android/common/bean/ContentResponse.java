/*
 * Wraps a response whose data is one content record with a title, content text and two image
 * strings, faceImg and sideFaceImg.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

public class ContentResponse  extends BaseResponse{

    /**
     * Null until set; callers check it before reading the record.
     */
    private Data data;


    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each Data instance needs an enclosing ContentResponse; every
     * field is null until its setter runs.
     */
    public class Data {

        private String content;
        private String title;
        private String sideFaceImg;
        private String faceImg;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSideFaceImg() {
            return sideFaceImg;
        }

        public void setSideFaceImg(String sideFaceImg) {
            this.sideFaceImg = sideFaceImg;
        }

        public String getFaceImg() {
            return faceImg;
        }

        public void setFaceImg(String faceImg) {
            this.faceImg = faceImg;
        }
    }
}
