/*
 * Wraps a single DataBean payload on top of BaseResponse, holding a url, a text colour, a
 * background image url, an icon and a sale title and content. Two pairs of accessors are aliases:
 * getContent and setContent share saleContent with getSaleContent and setSaleContent, and getTitle
 * and setTitle share saleTitle with getSaleTitle and setSaleTitle.
 */
package com.misarel.android.common.bean;

import com.misarel.android.common.okhttp.response.BaseResponse;

/**
 * 分享的返回
 */

public class ZFShareResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each instance holds a reference to an enclosing ZFShareResponse,
     * and code outside must create it as response.new DataBean().
     */
    public class DataBean {

        private String url;
        private String typefaceColor;
        private String bgImgUrl;
        private String saleContent;
        private String icon;
        private String saleTitle;

        public String getBgImgUrl() {
            return bgImgUrl;
        }

        /**
         * Reads the same field as getSaleContent, so a value set by either setContent or
         * setSaleContent comes back from both getters.
         */
        public String getContent() {
            return saleContent;
        }

        public String getIcon() {
            return icon;
        }

        public String getSaleContent() {
            return saleContent;
        }

        public String getSaleTitle() {
            return saleTitle;
        }

        /**
         * Reads saleTitle, the same field behind getSaleTitle.
         */
        public String getTitle() {
            return saleTitle;
        }

        public String getTypefaceColor() {
            return typefaceColor;
        }

        public String getUrl() {
            return url;
        }

        public void setBgImgUrl(String bgImgUrl) {
            this.bgImgUrl = bgImgUrl;
        }

        public void setContent(String saleContent) {
            this.saleContent = saleContent;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setSaleContent(String saleContent) {
            this.saleContent = saleContent;
        }

        public void setSaleTitle(String saleTitle) {
            this.saleTitle = saleTitle;
        }

        /**
         * Writes saleTitle, so setTitle("a") followed by setSaleTitle("b") leaves both getTitle
         * and getSaleTitle returning b.
         */
        public void setTitle(String saleTitle) {
            this.saleTitle = saleTitle;
        }

        public void setTypefaceColor(String typefaceColor) {
            this.typefaceColor = typefaceColor;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
