package com.misarel.android.common.okhttp.response;

/**
 * The reply to an eyelid picture upload: the stored picture and the meridian (jinxue) level
 * recognised in it; an empty jinXueName means nothing was recognised.
 */
public class JinxueTypeBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String url;
        private String jinXueName;
        private int jinxue;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getJinXueName() {
            return jinXueName;
        }

        public void setJinXueName(String jinXueName) {
            this.jinXueName = jinXueName;
        }

        public int getJinxue() {
            return jinxue;
        }

        public void setJinxue(int jinxue) {
            this.jinxue = jinxue;
        }
    }
}
