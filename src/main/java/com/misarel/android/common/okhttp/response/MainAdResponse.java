/*
 * Holds one advertisement under data with an id, text, an image reference and a link. data is null
 * when the reply has no advertisement, and each string reads as null when its key is missing.
 */
package com.misarel.android.common.okhttp.response;

/**
 * The advertisement shown once on the home tab: text, an image or a web page, and a link.
 */
public class MainAdResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * id is an int, so a reply without it gives 0.
         */
        private int id;
        private String content;
        private String image;
        private String url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
