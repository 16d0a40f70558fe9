package com.misarel.android.common.okhttp.response;

/**
 * Alipay payment data: the order string for the Alipay app (oldPayUrl) and the pay page shown as a
 * QR code (newPayUrl).
 */
public class AliPayResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String oldPayUrl;
        private String newPayUrl;

        public String getOldPayUrl() {
            return oldPayUrl;
        }

        public void setOldPayUrl(String oldPayUrl) {
            this.oldPayUrl = oldPayUrl;
        }

        public String getNewPayUrl() {
            return newPayUrl;
        }

        public void setNewPayUrl(String newPayUrl) {
            this.newPayUrl = newPayUrl;
        }
    }
}
