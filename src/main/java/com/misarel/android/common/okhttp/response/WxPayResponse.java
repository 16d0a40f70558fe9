/*
 * Holds what is needed to pay one order through WeChat in three ways: the fields of an app pay
 * request, a mini-program path in miniPayUrl, and a code_url to draw as a QR code. This class does
 * not say which of them a reply fills. Callers test each one for null before using it.
 */
package com.misarel.android.common.okhttp.response;

/**
 * WeChat payment data: the fields of a WeChat pay request, the mini-program path, and the code URL
 * shown as a QR code.
 */
public class WxPayResponse extends BaseResponse {

    /**
     * Null when the reply carries no data.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * Kept as text, the form the WeChat pay request takes, and never parsed here.
         */
        private String timestamp;
        /**
         * The WeChat pay request checks sign against the other request fields. So appid,
         * partnerid, prepayid, noncestr and timestamp have to be passed on exactly as received.
         */
        private String sign;
        /**
         * The getter and setter keep the underscore: getCode_url().
         */
        private String code_url;
        /**
         * Null when this reply offers no mini-program route.
         */
        private String miniPayUrl;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getCode_url() {
            return code_url;
        }

        public void setCode_url(String code_url) {
            this.code_url = code_url;
        }

        public String getMiniPayUrl() {
            return miniPayUrl;
        }

        public void setMiniPayUrl(String miniPayUrl) {
            this.miniPayUrl = miniPayUrl;
        }
    }
}
